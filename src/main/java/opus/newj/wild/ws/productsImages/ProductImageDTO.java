/*
 * A plain bean with one getter and setter per field, carried to and from the pictures web service.
 * Installation, enterprise, product code and number together pick one stored picture; the other
 * fields are its data.
 */
package opus.newj.wild.ws.productsImages;

/**
 * A product's picture as the web services carry it, keyed by installation, enterprise, product code
 * and number.
 */
public class ProductImageDTO {

    private String codigoProducto;
    /**
     * The picture's number within its product; a boxed Integer, so it can be null until one is
     * given.
     */
    private Integer numImagen;
    private String descripcion;
    /**
     * Whether this is the product's main picture; boxed, so it can be null as well as true or
     * false.
     */
    private Boolean esPrincipal;
    private String empresaId;
    private int instalacionId;
    /**
     * The picture's file bytes. Entries of the pictures list come without them, and a modification
     * with null here keeps the stored bytes.
     */
    private byte[] imagen;

    public String getCodigoProducto() {
        return this.codigoProducto;
    }

    public void setCodigoProducto(String codigoProducto) {
        this.codigoProducto = codigoProducto;
    }

    public Integer getNumImagen() {
        return this.numImagen;
    }

    public void setNumImagen(Integer numImagen) {
        this.numImagen = numImagen;
    }

    public String getDescripcion() {
        return this.descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Boolean getEsPrincipal() {
        return this.esPrincipal;
    }

    public void setEsPrincipal(Boolean esPrincipal) {
        this.esPrincipal = esPrincipal;
    }

    public String getEmpresaId() {
        return this.empresaId;
    }

    public void setEmpresaId(String empresaId) {
        this.empresaId = empresaId;
    }

    public int getInstalacionId() {
        return this.instalacionId;
    }

    public void setInstalacionId(int instalacionId) {
        this.instalacionId = instalacionId;
    }

    public byte[] getImagen() {
        return this.imagen;
    }

    public void setImagen(byte[] imagen) {
        this.imagen = imagen;
    }
}
