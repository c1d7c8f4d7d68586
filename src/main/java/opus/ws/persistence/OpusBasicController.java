/*
 * A client of the key-tables service that forwards each call to a JAX-WS port. Its static getPort
 * also builds the pictures client, so every service is reached at the same server.
 */
package opus.ws.persistence;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import opus.domain.OpusParameters;
import opus.newj.wild.ws.productsImages.OpusBasicWS;

/**
 * Client of the key tables' web service.
 */
public class OpusBasicController {

    private OpusBasicWS port;

    public OpusBasicController(OpusParameters params) throws Exception {
        this.port = getPort(params, OpusBasicWS.class);
    }

    /**
     * The client of the web service named as its interface, at http://server/ServiceName.
     */
    public static <T> T getPort(OpusParameters params, Class<T> type) throws Exception {
        URL wsdl = new URL("http://" + params.getServer() + "/" + type.getSimpleName() + "?wsdl");
        // Every service is looked up under OpusBasicWS.NAMESPACE, with the interface's simple name
        // as the service name. Creating the Service reads the WSDL, so an unreachable server makes
        // this throw.
        return Service.create(wsdl, new QName(OpusBasicWS.NAMESPACE, type.getSimpleName())).getPort(type);
    }

    public String getDescripcionDeClave(String tabla, String clave, String sistema, String empresa) {
        return this.port.getDescripcionDeClave(tabla, clave, sistema, empresa);
    }

    /**
     * Rows come back as {code, description}, the shape StandardHelp shows in its list.
     */
    public String[][] getListaDeClaves(String tabla) {
        return this.port.getListaDeClaves(tabla);
    }
}
