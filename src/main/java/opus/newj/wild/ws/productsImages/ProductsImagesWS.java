package opus.newj.wild.ws.productsImages;

import javax.jws.WebService;

/**
 * Web service of the products' pictures.
 */
@WebService(targetNamespace = OpusBasicWS.NAMESPACE)
public interface ProductsImagesWS {

    /** The product's pictures by number, without their bytes. */
    ProductImageDTO[] getProductImagesList(int instalacion, String empresa, String codigoProducto);

    /**
     * Picks the picture by the same key as the list: installation, enterprise, product code and
     * number.
     */
    byte[] getProductImage(int instalacion, String empresa, String codigoProducto, int numImagen);

    /** The highest number stored for the product, 0 when it has none. */
    int getLastImageNumber(int instalacion, String empresa, String codigoProducto);

    void insertImage(ProductImageDTO dto);

    /** Stores description and main flag, and the bytes only when the dto carries some. */
    void modifyImage(ProductImageDTO dto);

    /**
     * The dto's installation, enterprise, product code and number name the picture to remove.
     */
    void removeProductImage(ProductImageDTO dto);
}
