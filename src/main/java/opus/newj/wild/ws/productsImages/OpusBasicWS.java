package opus.newj.wild.ws.productsImages;

import javax.jws.WebService;

/**
 * Web service of the key tables (table STO holds the products).
 */
@WebService(targetNamespace = OpusBasicWS.NAMESPACE)
public interface OpusBasicWS {

    /**
     * Both interfaces declare this namespace, and the controllers build every service QName from
     * it.
     */
    String NAMESPACE = "http://productsImages.ws.wild.newj.opus/";

    /** The key's description in that table, null when the key does not exist. */
    String getDescripcionDeClave(String tabla, String clave, String sistema, String empresa);

    /** Every key of the table as {code, description}. */
    String[][] getListaDeClaves(String tabla);
}
