/*
 * A client of the pictures service. It keeps one JAX-WS port built from the launch parameters and
 * forwards each call unchanged, so each method is one remote call and fails with the service's
 * exception.
 */
package opus.ws.persistence.products;

import opus.domain.OpusParameters;
import opus.newj.wild.ws.productsImages.ProductImageDTO;
import opus.newj.wild.ws.productsImages.ProductsImagesWS;
import opus.ws.persistence.OpusBasicController;

/**
 * Client of the products' pictures web service.
 */
public class ProductsMediaController {

    private ProductsImagesWS port;

    public ProductsMediaController(OpusParameters params) throws Exception {
        // The port is made once per controller; a server that can't be reached makes the
        // constructor throw.
        this.port = OpusBasicController.getPort(params, ProductsImagesWS.class);
    }

    /**
     * The list carries no picture bytes; each picture is fetched alone with getProductImage.
     */
    public ProductImageDTO[] getProductImagesList(int instalacion, String empresa, String codigoProducto) {
        return this.port.getProductImagesList(instalacion, empresa, codigoProducto);
    }

    public byte[] getProductImage(int instalacion, String empresa, String codigoProducto, int numImagen) {
        return this.port.getProductImage(instalacion, empresa, codigoProducto, numImagen);
    }

    /**
     * Gives 0 for a product with no pictures, so the next number is this value plus one.
     */
    public int getLastImageNumber(int instalacion, String empresa, String codigoProducto) {
        return this.port.getLastImageNumber(instalacion, empresa, codigoProducto);
    }

    public void insertImage(ProductImageDTO dto) {
        this.port.insertImage(dto);
    }

    /**
     * A dto without bytes updates only description and main flag and keeps the stored picture.
     */
    public void modifyImage(ProductImageDTO dto) {
        this.port.modifyImage(dto);
    }

    public void removeProductImage(ProductImageDTO dto) {
        // The picture is picked by the dto's installation, enterprise, product code and number;
        // the other fields are not needed.
        this.port.removeProductImage(dto);
    }
}
