/*
 * Builds small XML reply strings wrapped in a DATA element, and turns a posted XML request body
 * back into model data objects. The builders all emit "<DATA>\n", one line per item, then
 * "</DATA>\n"; message and field text passes through ValidateSafeTool.getCssSafeString first.
 * parseModelData reads the request stream and takes each DATA element that carries a FORMNAME
 * attribute. It looks up that form's controller and fills one IModelData from the element's
 * children. Errors gathered by enhanced objects are moved onto the request cycle as it goes.
 */
package com.talletia.tao.util;

import com.talletia.tao.IAppContext;
import com.talletia.tao.IEnhancer;
import com.talletia.tao.IModelData;
import com.talletia.tao.IRequestCycle;
import com.talletia.tao.IWebController;
import com.talletia.tao.IWebModel;
import com.talletia.tao.enhance.EnhancerUtil;
import com.talletia.tao.impl.ModelDataImpl;
import com.talletia.tao.ormap.DataContainerManager;
import com.talletia.tao.service.WebControllerService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHelper {

	/**
	 * Only the two escapes &gt; and &lt; are turned back into > and <; other entities such as
	 * &amp; stay as they are, so "&lt;A&gt;" becomes "<A>".
	 */
	public static String parseXML(String xml) {
		xml = StringUtil.replace(xml, "&gt;", ">", false);
		xml = StringUtil.replace(xml, "&lt;", "<", false);
		
		return xml;
	}

	/**
	 * Writes one MSG line with TYPE='ERROR' per entry. String.valueOf turns a null entry into the
	 * text "null", while a null array throws; {"x"} gives "<DATA>\n<MSG TYPE='ERROR'>" plus the
	 * filtered x, then "</MSG>\n</DATA>\n".
	 */
	public static String createErrorXml(String[] msg) {
		StringBuffer xml = new StringBuffer("");
		xml.append("<DATA>\n");
		for (int i = 0; i < msg.length; i++) {
			xml.append("<MSG TYPE='ERROR'>" + ValidateSafeTool.getCssSafeString(String.valueOf(msg[i])) + "</MSG>" + "\n");
		}
		xml.append("</DATA>\n");
		return xml.toString();
	}

	/**
	 * Same layout as createErrorXml, with TYPE='INFO' on every MSG line.
	 */
	public static String createInfoXml(String[] msg) {
		StringBuffer xml = new StringBuffer("");
		xml.append("<DATA>\n");
		for (int i = 0; i < msg.length; i++) {
			xml.append("<MSG TYPE='INFO'>" + ValidateSafeTool.getCssSafeString(String.valueOf(msg[i])) + "</MSG>" + "\n");
		}
		xml.append("</DATA>\n");
		return xml.toString();
	}

	/**
	 * A null array is treated as empty and yields "<DATA>\n</DATA>\n". Entries are inserted as
	 * given, without getCssSafeString, so any markup in them becomes part of the XML. A null entry
	 * appears as the text "null".
	 */
	public static String createDataXml(String[] datas) {
		if (datas == null) {
			datas = new String[0];
		}
		StringBuffer xml = new StringBuffer("");
		xml.append("<DATA>\n");
		for (int i = 0; i < datas.length; i++) {
			xml.append("<RESULT >" + datas[i] + "</RESULT>" + "\n");
		}
		xml.append("</DATA>\n");
		return xml.toString();
	}

	/**
	 * Element names are the model's field names, but values are read under getMappedName, so the
	 * data object is keyed by mapped names. With field "age" mapped to "AGE_COL", this writes
	 * <age> holding the value of AGE_COL; a null value becomes "null".
	 */
	public static String toXmlString(IModelData data, IWebModel model) {
		StringBuffer xml = new StringBuffer("");
		xml.append("<DATA>\n");
		String[] fields = model.getFieldNames();
		for (int i = 0; i < fields.length; i++) {
			String mapped = model.getMappedName(fields[i]);
			String value = data.getFieldValue(mapped);
			xml.append("<" + fields[i] + ">" + ValidateSafeTool.getCssSafeString(String.valueOf(value)) + "</" + fields[i] + ">\n");

		}
		xml.append("</DATA>\n");
		return xml.toString();
	}

	/**
	 * Returns null when the body cannot be parsed, has no DATA element, or any step throws.
	 * Otherwise it returns an array, which is empty when every DATA element lacks FORMNAME or
	 * names an unknown form. The bean class and extra models of the form's model decide how each
	 * object is built.
	 */
	public static IModelData[] parseModelData(IRequestCycle cycle,
			IAppContext context) {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// the request body is untrusted: no DOCTYPE, no external entities
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setXIncludeAware(false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream in = cycle.getRequest().getInputStream();
			Document document = null;
			try {
				document = db.parse(in);
			} catch (Exception ex) {
				// A parse failure returns null without logging, the same result as a body with no
				// DATA element.
				return null;
			}
			// getElementsByTagName searches the whole tree in document order, so nested DATA
			// elements are processed too.
			NodeList nodes = document.getElementsByTagName("DATA");
			if (nodes != null && nodes.getLength() > 0) {
				List datas = new ArrayList();

				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i).getAttributes().getNamedItem(
							"FORMNAME");
					if (node != null) {
						String formname = node.getNodeValue();
						// Overwritten for each DATA element, so after the loop the attribute holds
						// the last form name seen.
						cycle.setAttribute("$FORMNAME", formname);
						Node stateNode = nodes.item(i).getAttributes()
								.getNamedItem("STATUS");

						// A missing STATUS counts as "new" before TagUtil.convertJSSatusToJava
						// maps it.
						String status = stateNode == null ? "new" : stateNode
								.getNodeValue();
						IWebController controller = WebControllerService
								.getInstance(context).getController(formname);
						if (controller != null) {
							String[] fields = controller.getModel()
									.getFieldNames();
							// The main model name is an OGNL expression evaluated against the
							// cycle, so it can vary per request.
							String mainmodel = OGNLParser.parseOGNLExpression(
									controller.getModel().getMetaData()
											.getMainModel(), cycle).toString();
							List extra = controller.getModel().getMetaData()
									.getExtraModel();
							String beanClass = controller.getModel()
									.getBeanClass();
							// There are three paths. With a bean class, the object is wrapped by
							// EnhancerUtil.retrieve. Without one but with extra models, a plain
							// ModelDataImpl takes the raw XML names. Otherwise a container-created
							// object takes mapped names.
							if (!StringUtil.isEmpty(beanClass)) {
								IModelData data;
								try {
									data = null;
									// Marks the container-backed branch; only there are XML names
									// translated through getMappedName.
									boolean blDataObj = false;
									if (extra != null && extra.size() > 0) {
										ModelDataImpl temp = new ModelDataImpl(
												formname, context);
										data = (IModelData) EnhancerUtil
												.retrieve(temp, beanClass);
									} else {
										IModelData obj = DataContainerManager
												.getInstance(context)
												.getDataContainer(mainmodel)
												.create();
										data = (IModelData) EnhancerUtil
												.retrieve(obj, beanClass);
										blDataObj = true;

									}

									// When the model has no fields, the children are ignored and
									// nothing is added for this DATA element.
									if (fields != null && fields.length > 0) {
										NodeList chirdren = nodes.item(i)
												.getChildNodes();
										// Every child node is visited, including whitespace text
										// between elements, which reaches setFieldValue under the
										// DOM name "#text".
										for (int n = 0; n < chirdren
												.getLength(); n++) {
											String name = chirdren.item(n)
													.getNodeName();

											NamedNodeMap attribute = chirdren
													.item(n).getAttributes();
											// The value is the first child's node value, so an
											// empty element gives "".
											String value = chirdren.item(n)
													.getFirstChild() == null ? ""
													: chirdren.item(n)
															.getFirstChild()
															.getNodeValue();
											String oldValue = null;
											// Any attribute on a child is read as OLD, and its
											// value is stored as the field's old value before the
											// new value is set.
											if (attribute != null
													&& attribute.getLength() > 0) {
												oldValue = attribute
														.getNamedItem("OLD")
														.getNodeValue();
											}

											String mapped = name;
											if (blDataObj) {
												mapped = controller.getModel()
														.getMappedName(name);
											}
											if (oldValue != null) {
												data.setFieldOldValue(mapped,
														oldValue);
											}
											data.setFieldValue(mapped, value);

										}
										// Errors raised while fields were set are drained to the
										// cycle before setStatus; the second drain below picks up
										// errors raised by setStatus itself.
										ObjectStack errors = ((IEnhancer) data)
												.$getErrorStack();
										while (!errors.isEmpty()) {
											cycle
													.addError((String) errors
															.popup());
										}

										data.setStatus(TagUtil
												.convertJSSatusToJava(status));
										if (data instanceof IEnhancer) {
											ObjectStack stack = ((IEnhancer) data)
													.$getErrorStack();
											while (!stack.isEmpty()) {
												cycle.addError((String) stack
														.popup());
											}
										}
										datas.add(data);
									}

								} catch (Throwable ex1) {
									// Any Throwable here aborts the whole parse with null,
									// dropping objects already built for earlier DATA elements.
									ex1.printStackTrace();
									return null;
								}
							} else {
								// Here fields keep their raw XML names, and the status is set
								// after the fields.
								if (extra != null && extra.size() > 0) {
									ModelDataImpl data = new ModelDataImpl(
											formname, context);
									if (fields != null && fields.length > 0) {
										NodeList chirdren = nodes.item(i)
												.getChildNodes();
										for (int n = 0; n < chirdren
												.getLength(); n++) {
											String name = chirdren.item(n)
													.getNodeName();

											NamedNodeMap attribute = chirdren
													.item(n).getAttributes();
											String value = chirdren.item(n)
													.getFirstChild() == null ? ""
													: chirdren.item(n)
															.getFirstChild()
															.getNodeValue();
											String oldValue = null;
											if (attribute != null
													&& attribute.getLength() > 0) {
												oldValue = attribute
														.getNamedItem("OLD")
														.getNodeValue();
											}

											if (oldValue != null) {
												data.setFieldOldValue(name,
														oldValue);
											}
											data.setFieldValue(name, value);

										}

										data
												.setStatus(TagUtil
														.convertJSSatusToJava(status));
										datas.add(data);
									}

								} else {
									IModelData obj = DataContainerManager
											.getInstance(context)
											.getDataContainer(mainmodel)
											.create();
									// In this branch the status is set before the fields, unlike
									// the two branches above.
									obj.setStatus(TagUtil
											.convertJSSatusToJava(status));
									if (fields != null && fields.length > 0) {
										NodeList chirdren = nodes.item(i)
												.getChildNodes();
										for (int n = 0; n < chirdren
												.getLength(); n++) {
											String name = chirdren.item(n)
													.getNodeName();

											NamedNodeMap attribute = chirdren
													.item(n).getAttributes();
											String value = chirdren.item(n)
													.getFirstChild() == null ? ""
													: chirdren.item(n)
															.getFirstChild()
															.getNodeValue();
											String oldValue = null;
											if (attribute != null
													&& attribute.getLength() > 0) {
												oldValue = attribute
														.getNamedItem("OLD")
														.getNodeValue();
											}
											String mapped = controller
													.getModel().getMappedName(
															name);
											if (oldValue != null) {
												obj.setFieldOldValue(mapped,
														oldValue);
											}
											obj.setFieldValue(mapped, value);
										}
									}
									if (obj instanceof IEnhancer) {
										ObjectStack stack = ((IEnhancer) obj)
												.$getErrorStack();
										while (!stack.isEmpty()) {
											cycle.addError((String) stack
													.popup());
										}
									}
									datas.add(obj);
								}
							}
						}

					}
				}
				// Produces an empty array when no DATA element led to an object.
				return (IModelData[]) datas.toArray(new IModelData[0]);
			} else {
				return null;
			}

		} catch (Exception ex) {
			// Covers setup failures such as an unsupported parser feature or an unreadable request
			// stream.
			ex.printStackTrace();
			return null;
		}

	}
}
