/*
 * Builds the DtsMapping list for the page given by the request attribute pageProperties: one
 * mapping, with an id and a translated label, per datasource marked for CSV export. It unmarshals
 * the page XML file into an XmlPage and reads its data entries, taking the single datasource entry
 * first and then each datasource ref in document order. A missing description, file or data
 * entries section gives an empty list rather than an error, while an unparsable XML file becomes a
 * PageCreationException.
 */
package ralviza.mapping;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import ralviza.app.ApplicationException;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.jaxb.XmlDataSourceEntry;
import ralviza.page.jaxb.XmlDataSourceRef;
import ralviza.page.jaxb.XmlPage;

public class DtsMappingDelegate {


	public DtsMappingDelegate() {
	}

	public Collection<DtsMapping> getMappings(HttpServletRequest request) throws ApplicationException, PageCreationException {
		List<DtsMapping> mappings = new ArrayList<DtsMapping>();
		PageDescription pageDescription = (PageDescription) request.getAttribute("pageProperties");
		if (pageDescription != null) {
			Properties i18nProperties = pageDescription.getI18nProperties();
			File xmlFile = pageDescription.getXmlFile();
			// The file must be set and must exist; otherwise the empty list is returned.
			if (xmlFile!=null && xmlFile.exists()) {
				try {
					// The context is built on every call from the ralviza.page.jaxb package.
					JAXBContext jc = JAXBContext.newInstance("ralviza.page.jaxb");
					Unmarshaller u = jc.createUnmarshaller();
					@SuppressWarnings("unchecked")
					JAXBElement<XmlPage> je = (JAXBElement<XmlPage>) u.unmarshal(pageDescription.getXmlFile());
					Object o = null;
					// The value is assigned inside the condition and cast only after instanceof
					// confirms it is an XmlPage; any other root value gives the empty list.
					if (je!=null && (o = je.getValue()) instanceof XmlPage) {
						XmlPage xmlPage = (XmlPage)o;
						// Counts the mappings added so far and is used only to number unlabeled
						// ones, so it advances only for exported entries.
						int index = 0;
						XmlPage.DataEntries dataEntries = xmlPage.getDataEntries();
						if (dataEntries!=null) {
							XmlDataSourceEntry entry = dataEntries.getDatasourceEntry();
							if (entry!=null) {
								if (entry.isExportCsv()) {
									// The inline entry has no id of its own, so it is keyed by a
									// dash.
									String id = "-";
									String label = entry.getLabel();
									if (label==null || "".equals(label.trim())) {
										// Example: an exported unlabeled entry becomes Datasource
										// 0; if an exported labeled ref follows, a later exported
										// unlabeled ref becomes Datasource 2.
										label = "Datasource "+index;
									}
									DtsMapping dtsMapping = new DtsMapping(id);
									// The label doubles as a key into the page's i18n properties;
									// when no translation exists, the label itself is kept.
									dtsMapping.setLabel(i18nProperties.getProperty(label, label));
									mappings.add(dtsMapping);
									index++;
								}
							}
							List<XmlDataSourceRef> refs = dataEntries.getDatasourceRef();
							if (refs!=null) {
								for (XmlDataSourceRef ref:refs) {
									if (ref.isExportCsv()) {
										String id = ref.getId();
										String label = ref.getLabel();
										if (label==null || "".equals(label.trim())) {
											label = "Datasource "+index;
										}
										DtsMapping dtsMapping = new DtsMapping(id);
										dtsMapping.setLabel(i18nProperties.getProperty(label, label));
										mappings.add(dtsMapping);
										index++;
									}
								}
							}
						}
					}
				}catch(JAXBException ex) {
					// The JAXB exception is passed on as the cause, so the parse error stays
					// visible to the caller.
					throw new PageCreationException("Creation dts : "+pageDescription.getXmlFile().getAbsolutePath()+"format XML invalide.", ex);
				}
			}
		}
		return mappings;
	}

}
