/* Stand-in for the portal's favourites service (xxx.cas), which is not here: it keeps each user's
   favourites in memory and answers with them. */
package portal;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

public class FavoritesServlet extends HttpServlet {

	/** Favourites by user, each a page path with its label and module. */
	private final Map<String, Map<String, String[]>> favorites = new HashMap<String, Map<String, String[]>>();

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String user = request.getParameter("userID");
		String page = request.getParameter("pageName");
		StringBuilder answer = new StringBuilder("<favorites user=\"").append(StringEscapeUtils.escapeXml10(user)).append("\">");
		synchronized (favorites) {
			Map<String, String[]> pages = favorites.get(user);
			if (pages == null) favorites.put(user, pages = new LinkedHashMap<String, String[]>());
			if ("save_favoris".equals(request.getParameter("action"))) {
				pages.put(page, new String[] { request.getParameter("pageLabel"), request.getParameter("pageModuleId") });
			} else if ("delete_favoris".equals(request.getParameter("action"))) {
				pages.remove(page);
			}
			for (Map.Entry<String, String[]> favorite : pages.entrySet()) {
				answer.append("<favorite type=\"").append(StringEscapeUtils.escapeXml10(request.getParameter("type")))
						.append("\" page=\"").append(StringEscapeUtils.escapeXml10(favorite.getKey()))
						.append("\" label=\"").append(StringEscapeUtils.escapeXml10(favorite.getValue()[0]))
						.append("\" module=\"").append(StringEscapeUtils.escapeXml10(favorite.getValue()[1])).append("\"/>");
			}
		}
		response.setContentType("application/xml;charset=UTF-8");
		response.getWriter().print(answer.append("</favorites>"));
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}
}
