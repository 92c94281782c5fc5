package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.Utils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds and reads the envelope exchanged with the servers:
 * {@code <TW><P DATA_FORMAT="..">Base64</P><A DATA_FORMAT=".." UID=".." VERSION=".." SERVER="..">Base64</A></TW>}.
 * Either part may be absent. The decoded information of a part is one element named after the
 * method; its child elements with text are the values, and child elements with children are
 * records (read as nested maps).
 */
public class XMLHandler {

    private static final Logger logger = Logger.getLogger(XMLHandler.class);

    /**
     * @param pPart  list from Utils.createPPartArrayList: format and the part's Base64 data, or null data for no P part
     * @param aPart  list from Utils.createAPartArrayList*: format, user id, version, server
     * @param detail the A part's data as returned by Utils.createADetailPart ("format:Base64"), or null for no A part
     */
    public static String createXML(ArrayList pPart, ArrayList aPart, String detail) {
        try {
            Document document = newBuilder().newDocument();
            Element root = document.createElement("TW");
            document.appendChild(root);
            if (pPart != null && pPart.size() > 1 && pPart.get(1) != null) {
                Element p = document.createElement("P");
                p.setAttribute("DATA_FORMAT", String.valueOf(pPart.get(0)));
                p.appendChild(document.createTextNode(pPart.get(1).toString()));
                root.appendChild(p);
            }
            if (detail != null) {
                Element a = document.createElement("A");
                String format = aPart != null ? String.valueOf(aPart.get(0)) : "NCNE";
                String data = detail;
                int colon = detail.indexOf(':');
                if (colon > 0) {
                    // the format the detail was actually written in
                    format = detail.substring(0, colon);
                    data = detail.substring(colon + 1);
                }
                a.setAttribute("DATA_FORMAT", format);
                if (aPart != null) {
                    if (aPart.size() > 1 && aPart.get(1) != null) {
                        a.setAttribute("UID", aPart.get(1).toString());
                    }
                    if (aPart.size() > 2 && aPart.get(2) != null) {
                        a.setAttribute("VERSION", aPart.get(2).toString());
                    }
                    if (aPart.size() > 3 && aPart.get(3) != null) {
                        a.setAttribute("SERVER", aPart.get(3).toString());
                    }
                }
                a.appendChild(document.createTextNode(data));
                root.appendChild(a);
            }
            return Utils.toXMLString(document);
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    public static HashMap getPTAGData(String xml) {
        return getTagData(xml, "P");
    }

    public static HashMap getATAGData(String xml) {
        return getTagData(xml, "A");
    }

    /**
     * The part's attributes and its data as RECEIVED_DATA; null when the envelope has no such part.
     */
    private static HashMap getTagData(String xml, String part) {
        try {
            Document document = parse(xml);
            NodeList list = document.getDocumentElement().getElementsByTagName(part);
            if (list.getLength() == 0) {
                return null;
            }
            Element element = (Element) list.item(0);
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < element.getAttributes().getLength(); i++) {
                Node attribute = element.getAttributes().item(i);
                map.put(attribute.getNodeName(), attribute.getNodeValue());
            }
            map.put("RECEIVED_DATA", element.getTextContent());
            return map;
        } catch (Exception ex) {
            logger.error(ex);
            return null;
        }
    }

    /**
     * METHOD_NAME is the name of the root element and "#text" its own text; every child with text
     * becomes an entry, every child with children a nested HashMap under its name and position
     * (for example "MS1").
     */
    public static LinkedHashMap parseInformationServerData(String xml) throws Exception {
        Element root = parse(xml).getDocumentElement();
        LinkedHashMap map = new LinkedHashMap();
        map.put("METHOD_NAME", root.getNodeName());
        StringBuilder text = new StringBuilder();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.TEXT_NODE) {
                text.append(child.getNodeValue());
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) child;
                if (hasElementChildren(element)) {
                    HashMap<String, String> record = new HashMap<String, String>();
                    NodeList fields = element.getChildNodes();
                    for (int j = 0; j < fields.getLength(); j++) {
                        if (fields.item(j).getNodeType() == Node.ELEMENT_NODE) {
                            record.put(fields.item(j).getNodeName(), fields.item(j).getTextContent());
                        }
                    }
                    map.put(element.getNodeName() + i, record);
                } else {
                    map.put(element.getNodeName(), element.getTextContent());
                }
            }
        }
        if (text.toString().trim().length() > 0) {
            map.put("#text", text.toString().trim());
        }
        return map;
    }

    private static boolean hasElementChildren(Element element) {
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }
        return false;
    }

    private static DocumentBuilder newBuilder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities are resolved
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder();
    }

    private static Document parse(String xml) throws Exception {
        return newBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }
}
