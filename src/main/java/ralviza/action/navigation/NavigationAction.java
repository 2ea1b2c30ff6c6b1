/*
 * Builds the HTML navigation banner sent back by Ajax. It takes the module list from the session
 * and finds the module folder from the second segment of the request's _path. For that module it
 * lists the level 2 or level 3 pages as clickable icons. Banner height, level and whether a link
 * to the other level is shown come from request parameters. Each icon carries data attributes,
 * including a link into the Level2 or Level3 action for that page. When the path yields no module
 * folder, no HTML is written.
 */
package ralviza.action.navigation;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;
import ralviza.util.EscapeChars;

public class NavigationAction extends AjaxAction {
	
	/** Logger **/
	private static final Logger logger = LogManager.getLogger();

	/** Hauteur du bandeau de navigation par défaut **/
	private int divHeight = 80;
	
	/**
	 * Constructeur. 
	 * @param actionBuilder
	 */
	public NavigationAction(ActionBuilder actionBuilder) {
		super(actionBuilder);
	}
	
	@Override
	public void processPerformed(HttpServletRequest request, OutputStreamWriter out) 
																throws ActionException, ServletException, IOException {
		// Liste des modules
		Document document = session.getModuleList();
		if (document == null) {
			throw new ActionException ("Erreur : lecture de la liste des modules impossible.", ActionException.ActionExceptionType.ERROR);
		}
		
		String path = request.getParameter("_path");
		String height = request.getParameter("_header-height");
		String level = request.getParameter("_level");
		String next = request.getParameter("_next");
		// The parsed height replaces the 80-pixel default held in the divHeight field of this
		// instance; a non-numeric value throws NumberFormatException.
		divHeight = Integer.parseInt(height != null ? height : String.valueOf(divHeight));
		// Level defaults to 0, which matches no case below, so only the frame and close button are
		// produced.
		int levelNumber = Integer.parseInt(level != null ? level : "0");
		// parseBoolean gives true only for "true" in any case; null and anything else mean false.
		boolean showNext = Boolean.parseBoolean(next);
		
		String moduleDirectory = findModuleDirectory(path);
		if (moduleDirectory != null) {
			logger.debug("module : " + moduleDirectory + ", level : " + level + ", path : " + path);
			
			String levelName = null;
			String levelIcon = null;
			String levelNext = null;
			List<Element> pages = null;
			
			// Level 2 offers a jump to level 3 with the down icon, and level 3 a jump back to
			// level 2 with the up icon, only when _next is true.
			switch (levelNumber) {
				case 2 :
					pages = findLevel2Pages(document, moduleDirectory);
					levelName = "Level 2";
					levelIcon = "images/down.png";
					levelNext = showNext ? "3" : null;
					break;
				case 3 :
					pages = findLevel3Pages(document, moduleDirectory);
					levelName = "Level 3";
					levelIcon = "images/up.png";
					levelNext = showNext ? "2" : null;
					break;
			}
		    
			// The width is escaped because it goes into a style attribute; it defaults to 100%.
			String clientWidth = EscapeChars.forHTML(session.getInternalParameter("_clientWidth",  "100%"));
			// The outer div is 30 pixels taller than the banner, so the default 80 gives 110px.
			out.append("<div align='left' style='overflow:auto; position:absolute; width:" + clientWidth + "; height:" + (divHeight + 30) + "px;' onmouseover='headerMouseOver()' onmouseout='headerMouseOut()'>");
			out.append("<table cellspacing='10'>"); 
			// Icons take 75% of the banner height, truncated: 80 gives 60, and 90 gives 67.
			int imgHeight = (int) (divHeight * 75. / 100.);
			
			out.append(" <tr>");
			// Icones "aller à" 
			if (levelNext != null) {
				out.append("  <td height='" + imgHeight + "px'>"); 
				out.append("   <div height='" + imgHeight + "px'>"); 
				out.append("    <img src='" + levelIcon + "' width='39px' height='39px' onclick=\"refreshNavigation('" + levelNext  + "', true)\"/>"); 
				out.append("   </div>");
				out.append("  </td>");
			}
			
			// Icones des pages
			if (levelName != null) {
				// The label cell is 15 pixels taller than the icons.
				out.append("  <td height='" + (imgHeight + 15) + "px' width='7%' align='left'>"); 
				out.append(levelName + " : ");
				out.append("  </td>");
				if (pages != null && pages.size() > 0) {
					for (Element page : pages) {
						try {
							String pagePath = page.getAttribute("path");
							String pageIcon = page.getAttribute("icon");
							String pageID = page.getAttribute("fullwebLinkId");
							String label = page.getAttribute("label" );
							// The tooltip puts label and description on two lines and is escaped
							// once here, since it goes straight into the title attribute.
							String desc = label + "\n" + page.getAttribute("description");
							desc = EscapeChars.forHTML(desc);
							
							Element otherModuleNode = (Element)page.getParentNode();
							
							// Walks up to the nearest enclosing module element, which exists for
							// every page returned by the find methods, since they search inside a
							// module.
							while(!otherModuleNode.getTagName().equalsIgnoreCase("module")) {
								otherModuleNode = (Element)otherModuleNode.getParentNode();
							}
							
							String moduleOptimaId = otherModuleNode.getAttribute("id");
							
							out.append("  <td height='" + imgHeight + "px' align='left'>");
							out.append("    <div width='" + divHeight + "px' height='" + imgHeight + "px' align='left' style='overflow:hidden; border:solid 1px black;' align='center'>"); 
							// The link targets sup-run with action Level2 or Level3, matching
							// levelNumber, plus the session login, language and page path.
							pagePath = "/Quartis-Web/sup-run?_action=Level" + levelNumber + "&" 
									+ "_login" + "=" + session.getLogin() + "&" 
									+ "_i18n" + "=" + session.getLanguage() + "&" 
									+ "_path" + "=" + pagePath;
							// Every value placed in a data attribute is escaped with
							// EscapeChars.forHTML.
							out.append("      <div "
									+ "class='fullwebLink' "
									+ "data-pageid='" + EscapeChars.forHTML(pageID) + "' "
									+ "data-moduleid='" + EscapeChars.forHTML(moduleOptimaId) + "' "
									+ "data-url='" + EscapeChars.forHTML(pagePath) + "' "
									+ "onclick='parent.clicSurBoutonFullweb(event)' "
									+ "data-label='" + EscapeChars.forHTML(label) + "'>");
							out.append("        <img src='" + EscapeChars.forHTML(pageIcon) + "' title='" + desc + "' width='" + imgHeight + "' height='" + imgHeight + "' />");
							out.append("      </div>");
							out.append("    </div>");
							out.append("  </td>");
						}
						catch (NumberFormatException e) {
							// pass
						}
					}
				}
				else {
					// An empty page list still produces a cell, with a red message naming the
					// level.
					out.append("  <td height='" + imgHeight + "px' align='left'>"); 
					out.append("   <font color='red'>Aucun superviseur de " + levelName + "</font>"); 
					out.append("  </td>");
				}
			}
			// Bouton fermer
			out.append("<td style='width: 100%;'><div id='closeNavigation' style='float:right;margin-top: -35px;'><img src='images/close.png' onclick='closeHeader()'></img></div></td>");
			
			out.append(" </tr>"); 
			out.append("</table>"); 
			out.append("</div>");
		}
	}

	@Override
	public String getAjaxResponsePrefix() {
		// The client uses this prefix to recognise the banner HTML in the Ajax response.
		return "[NAVIGATION::]";
	}

	/**
	 * Retourne le nom du dossier pour le module considéré.
	 * @param path {@value String} chemin relatif
	 * @return {@value String} nom du dossier
	 */
	protected String findModuleDirectory(String path) {
		// split keeps the leading empty string, so "/alarms/p.xml" gives "", "alarms", "p.xml" and
		// index 1 is the folder; "alarms" alone gives one element and hence null.
		String[] strs = path.split("/");
		
		return (strs != null && strs.length > 1) ? strs[1] : null;
	}
	
	/**
	 * Retourne les noeuds XML décrivant les niveaux 2 du module considéré.
	 * <p>
	 * @param document {@value Document} XML
	 * @param moduleName {@value String} nom du dossier du module
	 * @return {@value List} liste des noeuds XML
	 */
	protected List<Element> findLevel2Pages(Document document, String moduleName) {
		// Every module whose name matches adds the pages of its first level2 descendant;
		// getElementsByTagName searches all depths, so deeper nested page elements are included
		// too. No match, or an empty level2, gives an empty list rather than null.
		List<Element> pages = new ArrayList<Element>();
		
		NodeList nodeList = document.getElementsByTagName("module");
		for (int i=0; i<nodeList.getLength(); i++) {
			Element e = (Element) nodeList.item(i);
			String attrName = e.getAttribute("name");
			if (moduleName.equals(attrName)) {
				NodeList level2 = e.getElementsByTagName("level2");
				if (level2 != null && level2.getLength() > 0 && level2.item(0).hasChildNodes()) {
					NodeList pageList = ((Element)level2.item(0)).getElementsByTagName("page");
					for (int j=0; j<pageList.getLength(); j++) {
						pages.add((Element) pageList.item(j));
					}
				}
			}
		}
		
		return pages;
	}	
	
	/**
	 * Retourne les noeuds XML décrivant les niveaux 3 du module considéré.
	 * <p>
	 * @param document {@value Document} XML
	 * @param moduleName {@value String} nom du dossier du module
	 * @return {@value List} liste des noeuds XML
	 */
	protected List<Element> findLevel3Pages(Document document, String moduleName) {
		// Same search as findLevel2Pages, but under the first level3 element of each matching
		// module.
		List<Element> pages = new ArrayList<Element>();
		
		NodeList nodeList = document.getElementsByTagName("module");
		for (int i=0; i<nodeList.getLength(); i++) {
			Element e = (Element) nodeList.item(i);
			String attrName = e.getAttribute("name");
			if (moduleName.equals(attrName)) {
				NodeList level3 = e.getElementsByTagName("level3");
				if (level3 != null && level3.getLength() > 0 && level3.item(0).hasChildNodes()) {
					NodeList pageList = ((Element)level3.item(0)).getElementsByTagName("page");
					for (int j=0; j<pageList.getLength(); j++) {
						pages.add((Element) pageList.item(j));
					}
				}
			}
		}
		
		return pages;
	}
}
