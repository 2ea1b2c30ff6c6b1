/*
 * Writes, as an Ajax HTML fragment, the header strip that shows one level1 module at a time.
 * processPerformed filters the session's module list down to modules whose level1 element has
 * children and picks the one at the requested index. It then prints that module's label, its page
 * icons, and up/down arrows that call refreshModuleList with the previous or next index. Sizes
 * derive from the header height sent by the client. A missing module list is an error, and a list
 * with no level1 module is a warning.
 */
package ralviza.action.level1;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;

/* ----------------------------------------------------------------------- */
/* --- LEVEL1 - MODULE LIST --------------------------------------------- */
/* ----------------------------------------------------------------------- */
public class Level1ModuleListAction extends AjaxAction {
	
	// === ATTRIBUTS ===
	
	private int divHeight = 80;

	
	// === CONSTRUCTEUR ===
	
	/**
	 * Constructeur.
	 * @param actionBuilder
	 * Constructeur des actions. Peut être utile pour enchainer vers une autre action.
	 */
	public Level1ModuleListAction(ActionBuilder actionBuilder) { super(actionBuilder); }

	
	// === MÉTHODES PUBLIQUES ===
	
	/**
	 * Traitement par défaut = appel d'un traitement Ajax.
	 * @param request
	 * Requête pour lire les paramètres.
	 * @throws ActionException 
	 */
	@Override
	public void processPerformed(HttpServletRequest request, OutputStreamWriter out) throws ActionException, ServletException, IOException {
			
		/* -- Récupération de la liste des modules -- */
		
		Document document = session.getModuleList();
		if (document == null) {
			throw new ActionException("Erreur : lecture de la liste des modules impossible.", ActionException.ActionExceptionType.ERROR);
		}
		
		/* -- Récupération des paramètres du header -- */
		
		String height = request.getParameter("_header-height");
		String ind = request.getParameter("_index");
		// The field keeps the last height received, so a later request without _header-height
		// reuses it; the first default is 80. A non-numeric value throws NumberFormatException.
		divHeight = Integer.parseInt(height != null ? height : String.valueOf(divHeight) );
		int index = Integer.parseInt(ind != null ? ind : "0");
		
		/* -- Récupération des modules pour le level1 -- */
		
		List<Element> modules = findLevel1Modules(document);
		if (modules.size() <= 0) {
			throw new ActionException("Attention : Aucun superviseur de niveau 1 trouv\u00e9.", ActionException.ActionExceptionType.WARNING);
		}
		
		// An index outside the list falls back to the first module, e.g. index 5 with three
		// modules shows module 0.
		index = (index >= 0 && modules.size() > index ? index : 0);
		Element module = modules.get(index);
		if (module != null) {
			NodeList level1 = module.getElementsByTagName("level1");
			if (level1 != null && level1.getLength() > 0 && level1.item(0).hasChildNodes()) {
				// Navigation wraps around: with three modules, index 2 gives next 0 and prev 1,
				// and index 0 gives prev 2.
				int next = (modules.size() > (index+1) ? index+1 : 0);
				int prev = ((index-1) < 0 ? modules.size() - 1 : index-1);		
				// Icons take three quarters of the header height: 80 gives 60 pixels, and each
				// arrow row gets 30.0 because the half is written as a double.
				int imgHeight = (int)(divHeight * 75.0 / 100);
				String clientWidth = session.getInternalParameter("_clientWidth", "100%");
				out.append("<div align='left' style='overflow:auto; position:absolute;margin-top:15px !important; width:" + clientWidth + ";' onmouseover='headerMouseOver()' onmouseout='headerMouseOut()'>");
				
				out.append("<table>");
				out.append(" <tr>");
				// The arrows appear only when there is another module to switch to.
				if(modules.size() > 1){
					out.append("  <td height='" + imgHeight + "'>");
					out.append("   <table>");
					out.append("    <tr height='"+(double)imgHeight/2+"'><td height='"+(double)imgHeight/2+"'><img src='images/up.png' onclick='refreshModuleList("+String.valueOf(prev)+")'/></td></tr>");
					out.append("    <tr height='"+(double)imgHeight/2+"'><td height='"+(double)imgHeight/2+"'><img src='images/down.png' onclick='refreshModuleList("+String.valueOf(next)+")'/></td></tr>");
					out.append("   </table>");
					out.append("  </td>");
				}
				out.append("  <td width='400px'>");
				out.append("  <div class='tdTexteSup'>");
				out.append(module.getAttribute("label"));
				out.append("  </div>");
				out.append("  </td>");
				
				NodeList pages = ((Element)level1.item(0)).getElementsByTagName("page");
				for (int i = 0; i < pages.getLength(); i++) {
					try {
						Element page = (Element) pages.item(i);
						String path = page.getAttribute("path");
						String icon = page.getAttribute("icon");
						String desc = page.getAttribute("label") + "\n" + page.getAttribute("description");
						// Les pages sans dimensions d'icône valides sont ignorées
						Integer.parseInt(page.getAttribute("iconW"));
						Integer.parseInt(page.getAttribute("iconH"));
						out.append("  <td height='" + imgHeight + "' align='left'>");
						out.append("   <div width='" + divHeight + "' height='"+imgHeight+"' align='left' style='overflow:hidden;border-width:1px;border-style:solid;border-color: #E3E3E3;' align='center' >");
						// Double-clicking an icon calls the client-side addPage function with the
						// page path; the tooltip puts the label and the description on two lines.
						out.append("   <img src='" + icon + "' title='" + desc + "' width='" + imgHeight + "' height='" + imgHeight + "' ondblclick=\"addPage('" + path + "')\"/>");
						out.append("   </div>");
						out.append("  </td>");
					}
					catch (NumberFormatException ignore) { }
				}
				out.append("<td style='width: 100%;'><div id='closeNavigation' style='float:right;margin-top: -35px;'><img src='images/close.png' onclick='closeHeader()'></img></div></td>");
				out.append(" </tr>");
				out.append("</table>");
				
				out.append("</div>");
			}
			else {
				throw new ActionException("Attention : Aucun superviseur de niveau 1 trouv\u00e9.", ActionException.ActionExceptionType.WARNING);
			}
		}
		else {
			throw new ActionException("Erreur : superviseur invalide.", ActionException.ActionExceptionType.ERROR);
		}
	}
	
	/**
	 * Préfixe de la réponse Ajax.
	 * @return
	 */
	@Override
	public String getAjaxResponsePrefix() {
		return "[MODULES::]";
	}
	
	
	// === SERVICES INTERNES ===
	
	/*
	 * Méthode pour lire les modules de la liste et garder uniquement ceux associés au level 1.
	 */
	protected List<Element> findLevel1Modules(Document document) {
		List<Element> modules = new ArrayList<>();
		// getElementsByTagName searches all descendants, so nested module elements count too, in
		// document order.
		NodeList nodeList = document.getElementsByTagName("module");
		for (int i=0; i<nodeList.getLength(); i++) {
			Element e = (Element)nodeList.item(i);
			NodeList level1 = e.getElementsByTagName("level1");
			// On garde uniquement les modules comportant des pages de niveau 1...
			if (level1 != null && level1.getLength() > 0 && level1.item(0).hasChildNodes()) {
				modules.add(e);
			}
		}
		return modules;
	}
}
