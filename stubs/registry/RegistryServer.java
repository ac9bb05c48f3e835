/*
 * Stand-in for the registry server that the editor searches and submits to, which cannot be had
 * here. A small HTTP server on this machine: it keeps what is published, in memory with Apache
 * Jena, and answers searches from it alone.
 */
package registry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;

import net.fenrenex.meg.model.REG;

/**
 * GET ?command=search&searchtype=all|element|encodingscheme&query=TEXT answers RDF/XML with each
 * published element whose label, comment or use comment holds the text (case ignored), with its
 * element set, and each published encoding scheme whose label or comment holds it, with its
 * values. POST command=publish&id=ID&class=CLASS&content=RDFXML replaces what is kept for ID;
 * empty content removes it. A malformed request gets 400.
 */
public class RegistryServer implements HttpHandler {
    static final Property useComment = ModelFactory.createDefaultModel().createProperty(REG.NS, "useComment");
    static final Property isElementOf = ModelFactory.createDefaultModel().createProperty(REG.NS, "isElementOf");

    HashMap published = new HashMap();
    HttpServer server;

    /**
     * Port 0 takes a free one.
     */
    public RegistryServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        HashMap form = form(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST"))
            form.putAll(form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
        String command = (String) form.get("command");
        int status = HttpURLConnection.HTTP_OK;
        String answer;
        try {
            if ("search".equals(command) && form.get("query") != null && form.get("searchtype") != null) {
                answer = search((String) form.get("searchtype"), ((String) form.get("query")).toLowerCase());
            } else if ("publish".equals(command) && form.get("id") != null) {
                publish((String) form.get("id"), (String) form.get("content"));
                answer = "Published " + form.get("id");
            } else {
                status = HttpURLConnection.HTTP_BAD_REQUEST;
                answer = "Unknown or incomplete command";
            }
        } catch (RuntimeException e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            answer = "Bad request: " + e.getMessage();
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static HashMap form(String encoded) throws IOException {
        HashMap form = new HashMap();
        if (encoded == null) return form;
        String[] pairs = encoded.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int equals = pairs[i].indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pairs[i].substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8"));
        }
        return form;
    }

    synchronized void publish(String id, String content) {
        if (content == null || content.equals("")) {
            published.remove(id);
            return;
        }
        Model item = ModelFactory.createDefaultModel();
        item.read(new StringReader(content), null);
        published.put(id, item);
    }

    synchronized String search(String searchType, String text) {
        boolean all = searchType.equals("all");
        if (!all && !searchType.equals("element") && !searchType.equals("encodingscheme"))
            throw new IllegalArgumentException("searchtype " + searchType);
        Model registry = ModelFactory.createDefaultModel();
        for (Iterator i = published.values().iterator(); i.hasNext();)
            registry.add((Model) i.next());
        Model hits = ModelFactory.createDefaultModel();
        Resource encodingScheme = registry.createResource(REG.NS + "EncodingScheme");

        if (all || searchType.equals("element")) {
            for (Iterator i = registry.listSubjectsWithProperty(RDF.type, RDF.Property); i.hasNext();) {
                Resource element = (Resource) i.next();
                if (holds(element, text, new Property[] {RDFS.label, RDFS.comment, useComment})) {
                    copy(element, hits);
                    for (Iterator j = registry.listObjectsOfProperty(element, isElementOf); j.hasNext();)
                        copy(((RDFNode) j.next()).asResource(), hits);
                }
            }
        }
        if (all || searchType.equals("encodingscheme")) {
            for (Iterator i = registry.listSubjectsWithProperty(RDF.type, encodingScheme); i.hasNext();) {
                Resource scheme = (Resource) i.next();
                if (holds(scheme, text, new Property[] {RDFS.label, RDFS.comment})) {
                    copy(scheme, hits);
                    for (Iterator j = registry.listSubjectsWithProperty(RDF.type, scheme); j.hasNext();)
                        copy((Resource) j.next(), hits);
                }
            }
        }
        StringWriter out = new StringWriter();
        hits.write(out, "RDF/XML");
        return out.toString();
    }

    static boolean holds(Resource item, String text, Property[] properties) {
        for (int i = 0; i < properties.length; i++) {
            for (Iterator j = item.getModel().listObjectsOfProperty(item, properties[i]); j.hasNext();) {
                RDFNode node = (RDFNode) j.next();
                if (node.isLiteral() && node.asLiteral().getLexicalForm().toLowerCase().contains(text))
                    return true;
            }
        }
        return false;
    }

    static void copy(Resource item, Model to) {
        to.add(item.listProperties());
    }

    /**
     * The port is the argument, else 8765.
     */
    public static void main(String[] args) throws IOException {
        RegistryServer registry = new RegistryServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Registry stand-in at " + registry.address());
    }
}
