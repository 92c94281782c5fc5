package com.calveto.chitme.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLOperations {

    private static final Logger logger = Logger.getLogger(XMLOperations.class);

    /**
     * Same entry layout as createXML1, one level deeper. The root comes from the value of entry 0
     * with id="1.0", then a child with no text named by the value of entry 1, then the element
     * from entry 2 holding the params from entry 3 on. For example
     * ["PuPr=a","CE=CE","METHOD=login","Zip=1"] gives <a id="1.0"><CE><METHOD name="login"><param
     * name="Zip">1</param></METHOD></CE></a>.
     */
    public static String createXML(ArrayList xmlList) throws Exception {

        BufferedReader br = new BufferedReader(
        new InputStreamReader(System.in));

        //Here we create the two objects and connect them.

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        //The Document will be the whole XML tree.
        //The Elements are the nodes of the Document tree.

        Document document = documentBuilder.newDocument();

        //we create the root node and assign it to the document.

        String data = (String)xmlList.get(0); 
        String name = splitData(data, 1);

        Element rootElement = document.createElement(name);
        rootElement.setAttribute("id", "1.0");
        document.appendChild(rootElement);

        String method = (String)xmlList.get(1); 
        String methodName = splitData(method, 1);

        Element ceNode = document.createElement(methodName);
        rootElement.appendChild(ceNode);



        String da3 = (String)xmlList.get(2);
        String name2 = splitData(da3, 0);

        Element em2 = document.createElement(name2);
        em2.setAttribute("name", splitData(da3, 1));
        ceNode.appendChild(em2);

        logger.debug("........."+xmlList.size());

        for(int i = 3; i < xmlList.size(); i++){

            String data1 = (String)xmlList.get(i);
            String name1 = splitData(data1, 0);
            Element em = document.createElement("param");
            em.setAttribute("name", name1);
            em.appendChild(document.createTextNode(splitData(data1, 1)));
            em2.appendChild(em);

        }

            //We need to create the transformer from a
            //TransformerFactory, which is created from
            //the static call to .newInstance();

        /*
            We need a ByteArrayOutputStream to take the
            xml that we generate for stream writing.
        */

        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();

        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();

        //We set up transforming and writing with
            //DOMSource and Stream Result.

        DOMSource source = new DOMSource(document);

            /* Outputting to the ByteArrayOutputStream we created earlier */
            StreamResult result = new StreamResult(outputstream);

            //We are ready to output the information.

            transformer.transform(source, result);

            /*
             *  We convert the outputstream to a string and return it to our user.
             */
            String xmlString = new String(outputstream.toByteArray(), "UTF-8");

            return xmlString;
    }

    /**
     * Limit 2 keeps everything after the first "=": "a=b=c" gives "b=c", and "Key=" gives an empty
     * value. An entry with no "=" still yields one element, so index 1 throws.
     */
    public static String splitData(String data, int index) {

        String temp[] = data.split("=", 2);
        
        return temp[index];
    }

    /**
     * Returns true when the document matches the schema; schema and document errors are logged
     * and give false.
     */
    public static boolean validate(String xmlString, String schemaString){
        try
{

// define the type of schema - we use W3C:
String schemaLang = "http://www.w3.org/2001/XMLSchema";

// get validation driver:
SchemaFactory factory =
SchemaFactory.newInstance(schemaLang);


        InputStream schemaStream = new ByteArrayInputStream(schemaString.getBytes());
        InputStream xmlStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));

// create schema by reading it from the XSD string:
Schema schema = factory.newSchema(new StreamSource(schemaStream));
Validator validator = schema.newValidator();
validator.validate(new StreamSource(xmlStream));
return true;

}
catch (SAXException ex)
{
logger.error(ex);
return false;
}
catch (IOException ex)
{
logger.error(ex);
return false;
}

}

    /**
     * Returns null when parsing fails, since the list is created only after parse succeeds.
     * Exceptions from missing nodes, such as NullPointerException, are not caught.
     */
    public static ArrayList parseXML(String xmlString){

        //Here we create a ByteArrayInputStream from our String.
            //DocumentBuilder can only work with input streams and
            //not strings.
        ArrayList returnArray = null;
        try {
            InputStream xml = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));

        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities are resolved
        docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(xml);
        returnArray = new ArrayList();

        //Normalizing merges adjacent text nodes and removes empty ones
        //so the tree can be walked predictably.
        doc.getDocumentElement().normalize();
        

            returnArray.add("PuPr="+doc.getDocumentElement().getNodeName());

            //Here we get an indexed item that has the contents of the node with the index
            //of 0.
            NodeList nodeData = doc.getChildNodes();
            Node node1 = nodeData.item(0);


            //Go one level down to the first child of the root.
            nodeData = node1.getChildNodes();

            // Takes the first child of the root as CE; whitespace between elements would make this
            // a text node.
            Node node2 = nodeData.item(0);

            returnArray.add("CE="+node2.getNodeName());
            

            nodeData = doc.getElementsByTagName("METHOD");

            Node param = nodeData.item(0);



            returnArray.add("METHOD="+(param == null ? node2.getNodeName() : ((Element) param).getAttribute("name")));

            // Collects all param elements in the document in document order, whatever their
            // parent.
            nodeData = doc.getElementsByTagName("param");

            int allParam = nodeData.getLength();

            for (int i = 0; i < allParam; i++) {

                param = nodeData.item(i);

                // The name is read from param itself. A param with no name attribute makes this
                // throw NullPointerException.
                String paramName = param.getAttributes().getNamedItem("name").getNodeValue();
                // Only the first child's value is read. After normalize, adjacent text is a single
                // node, but a nested element would give null. A param with no content gives "".
                String paramValue = param.getFirstChild() == null ? "" : param.getFirstChild().getNodeValue();
                returnArray.add(paramName+"="+paramValue);
            }

        }
        catch (SAXException ex)
            {
            logger.error(ex);
            }
        catch (IOException ex)
            {
            logger.error(ex);
            }
        catch (ParserConfigurationException ex)
            {
            logger.error(ex);
            }


        return returnArray;
}

}
