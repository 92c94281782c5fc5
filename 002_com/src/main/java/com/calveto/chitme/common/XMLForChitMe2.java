package com.calveto.chitme.common;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLForChitMe2 {

    private static final Logger logger = Logger.getLogger(XMLForChitMe2.class);

    /**
     * Builds the outgoing message as two XML documents joined back to back: the P part from
     * xmlList and xmlList1, then the A part from xmlList2. Each part carries its own XML
     * declaration, so the result is not one parseable document, and splitXML separates the parts
     * again.
     */
    public static String createFinalXML(ArrayList xmlList1, ArrayList xmlList, ArrayList xmlList2) throws Exception{

        String information = createXML1(xmlList1);
        // The serialized XML from createXML1 goes in as text, so its markup is escaped inside the
        // P part rather than nested as elements.
        String xmlStringP = createXML(xmlList, information);
        logger.debug("P part    :"+information);


        String xmlStringA = createXMLAPart(xmlList2);


        return xmlStringP+xmlStringA;
    }
    
    public static void main(String[] args) throws Exception {

        createList1();
        createList();
        createListA();

        String xmlStringAll = createFinalXML(createList1(), createList(), createListA());

        String xmlString = splitXML(xmlStringAll, 2);

        logger.debug("fdnlkbn"+xmlString);

        ArrayList xmlArrayList1 = parseXMLAPart(xmlString);
        logger.debug(xmlArrayList1);


        logger.debug("=============     SHOW ARRAYLIST      ===========");



    }


    /**
     * Sample input for createXML. The value of entry 0 names the root element and the value of
     * entry 1 names its child; the keys are not written.
     */
    public static ArrayList createList(){

        ArrayList list = new ArrayList();

        list.add("PuPr=a");  //meta tag
        list.add("CE=CE");  // request message

      return list;
      

    }

    /**
     * Sample input for createXML1, where order matters. Entries 0 and 1 become plain elements,
     * entry 2 becomes the element carrying the name attribute, and every later entry becomes a
     * param.
     */
    public static ArrayList createList1(){

        ArrayList list = new ArrayList();

        list.add("DeviceID=MACID");  //meta tag
        list.add("UPH=123456");
        list.add("METHOD=login");

        list.add("Firstname=Alex");
        list.add("Lastname=Doe");
        list.add("Country=India");
        list.add("Email=alex.doe@mail.example");
        list.add("Username=alexdoe");
        list.add("DateOfBirth=01-01-1990");
        list.add("PasswordHash=samplepass");

        list.add("UsernamePasswordHash=Alexsamplepass");
        list.add("zip=000000");
        list.add("Sex=M");

        list.add("Key=14");
        list.add("PrimaryLanguage=Hindi");


      return list;
      

    }

    // list for the A part
    public static ArrayList createListA(){

        ArrayList list = new ArrayList();

        list.add("PuPr=p");  //meta tag
        list.add("CE=mce");  // request message
        list.add("Key=12345");  // description

      return list;


    }

    /**
     * Splits at the first "=" only, so "a=b=c" gives "b=c" at index 1, and "Key=" gives an empty
     * value at index 1.
     */
    public static String splitData(String data, int index) {

        String temp[] = data.split("=", 2);
        
        return temp[index];
    }

    /**
     * The split argument is a regular expression that matches each literal "<?xml" declaration
     * start. The replace blanks any other "<?" in a piece, and the prefix restores the
     * declaration. Piece 0 is the empty text before the first declaration. The escaped
     * declaration inside the P part does not match, so piece 1 is the P part and piece 2 the A part.
     */
    public static String splitXML(String data, int index) {

        String temp[] = data.split("<\\?xml");
        
        return "<?xml"+temp[index].replace("<?"," ");
    }


    // creating xml for A part

    public static String createXMLAPart(ArrayList xmlList) throws Exception {


        // Builds the A part from the values of the first three entries: root element, child
        // element and the child's text. For createListA's list the body is
        // <p><mce>12345</mce></p>. Values used as element names must be valid XML names, or
        // createElement throws DOMException.
        logger.debug("........1.........");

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
        data = splitData(data, 1);
        // Only entries 1 and 2 are read after the root; anything beyond index 2 is ignored.
        String data1 = (String)xmlList.get(1);
        String data2 = (String)xmlList.get(2);

        logger.debug(data);


        Element rootElement = document.createElement(data);
        document.appendChild(rootElement);

        Element ceNode = document.createElement(splitData(data1,1));

        ceNode.appendChild(document.createTextNode(splitData(data2,1)));

        rootElement.appendChild(ceNode);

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


    // parsing xml for A part
    public static ArrayList parseXMLAPart(String xmlString) throws Exception{

        //Here we create a ByteArrayInputStream from our String.
            //DocumentBuilder can only work with input streams and
            //not strings.
            InputStream xml = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));

        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities are resolved
        docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(xml);
        // Entries are written as "PuPr =", "CE =" and "Key =" with a space before "=", so
        // splitting them gives keys with a trailing space.
        ArrayList returnArray = new ArrayList();

        //Normalizing merges adjacent text nodes and removes empty ones
        //so the tree can be walked predictably.
        doc.getDocumentElement().normalize();
        
            // item(0) is the root element only while no comment or processing instruction comes
            // before it.
            NodeList nodeData = doc.getChildNodes();
            Node node1 = nodeData.item(0);


            //You will see that this stuff seems to be a handy way to just get data as a string
            //array.  Just have to get a node as a list and go from there.
            returnArray.add("PuPr ="+node1.getNodeName());
            logger.debug("it will return child node       "+node1.getNodeName());

            if(node1.hasChildNodes()) {


                nodeData = node1.getChildNodes();
                // Output of createXMLAPart has no whitespace between elements, so the first child
                // is the CE element. With indented input this would be a text node named "#text",
                // because normalize keeps whitespace-only text.
                node1 = nodeData.item(0);
                logger.debug("it will return child node       "+node1.getNodeName());
                returnArray.add("CE ="+node1.getNodeName());


                // Finds the first element with this name anywhere in the document, in document
                // order; for createXMLAPart output that is node1 itself.
                nodeData = doc.getElementsByTagName(node1.getNodeName());
                Node param = nodeData.item(0);

                // getTextContent joins all descendant text, so nested markup would be flattened
                // into the value.
                returnArray.add("Key ="+param.getTextContent());
            }


        return returnArray;
}




    

    /**
     * Wraps information as the text of a single child. The root is named by the value of entry 0
     * and the child by the value of entry 1; entries past index 1 are ignored.
     */
    public static String createXML(ArrayList xmlList, String information) throws Exception {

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
        document.appendChild(rootElement);

        String method = (String)xmlList.get(1);

        String methodName = splitData(method, 1);


        Element ceNode = document.createElement(methodName);
        // As a text node, information is escaped on output ("<" becomes "&lt;"), so its embedded
        // declaration does not appear as a second "<?xml" here.
        ceNode.appendChild(document.createTextNode(information));

        rootElement.appendChild(ceNode);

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
     * Builds the P information under a fixed temp root. For createList1's list it holds
     * <DeviceID>MACID</DeviceID>, <UPH>123456</UPH> and <METHOD name="login">, with one param per
     * remaining entry, such as <param name="Firstname">Alex</param>. Needs at least three entries.
     */
    public static String createXML1(ArrayList xmlList) throws Exception {

        BufferedReader br = new BufferedReader(
        new InputStreamReader(System.in));

        //Here we create the two objects and connect them.

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        //The Document will be the whole XML tree.
        //The Elements are the nodes of the Document tree.

        Document document = documentBuilder.newDocument();

        //we create the root node and assign it to the document.

        Element ceNode = document.createElement("temp");
        document.appendChild(ceNode);

        String da2 = (String)xmlList.get(0); 
        String name2 = splitData(da2, 1);

        // Keys of entries 0 to 2 become element names and must be valid XML names; keys from index
        // 3 on only become attribute values.
        Element em1 = document.createElement(splitData(da2, 0));
        em1.appendChild(document.createTextNode(name2));

        ceNode.appendChild(em1);


        String da1 = xmlList.get(1).toString();
        String name1 = splitData(da1, 1);

        Element em = document.createElement(splitData(da1, 0));
        em.appendChild(document.createTextNode(name1));

        ceNode.appendChild(em);

        
        String data = (String)xmlList.get(2);
        String name = splitData(data, 0);

        Element rootElement = document.createElement(name);
        rootElement.setAttribute("name", splitData(data, 1));

        ceNode.appendChild(rootElement);

        logger.debug("........."+xmlList.size());

        // Starts at 3 because entries 0 to 2 were consumed above; params keep list order.
        for(int i = 3; i < xmlList.size(); i++){

            String data1 = (String)xmlList.get(i);
            String paramName = splitData(data1, 0);
            Element em2 = document.createElement("param");
            em2.setAttribute("name", paramName);
            em2.appendChild(document.createTextNode(splitData(data1, 1)));
            rootElement.appendChild(em2);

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
}
