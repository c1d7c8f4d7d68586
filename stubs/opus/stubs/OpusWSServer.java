/*
 * Publishes both web services on localhost with JAX-WS endpoints. Only table STO has keys, read
 * from STO.txt on the classpath as code;description lines, and pictures are kept in memory per
 * endpoint instance, so they are lost when it stops.
 */
package opus.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import opus.newj.wild.ws.productsImages.OpusBasicWS;
import opus.newj.wild.ws.productsImages.ProductImageDTO;
import opus.newj.wild.ws.productsImages.ProductsImagesWS;

/**
 * Replacement of the Opus web-services server, which can't be had here: it publishes the key tables'
 * and the products' pictures web services on localhost at the port it is given (8080 when none).
 * Table STO (the products) is read from STO.txt beside it; the pictures are kept in memory.
 */
public class OpusWSServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Opus web services on localhost:" + port);
    }

    /** Publishes both services; stopping the endpoints stops the server. */
    public static Endpoint[] start(int port) throws Exception {
        String url = "http://localhost:" + port + "/";
        return new Endpoint[]{
            Endpoint.publish(url + "OpusBasicWS", new Basic()),
            Endpoint.publish(url + "ProductsImagesWS", new Images())};
    }

    @WebService(endpointInterface = "opus.newj.wild.ws.productsImages.OpusBasicWS",
            targetNamespace = OpusBasicWS.NAMESPACE, serviceName = "OpusBasicWS")
    public static class Basic implements OpusBasicWS {

        private Map<String, String> sto = new TreeMap<String, String>();

        public Basic() throws Exception {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    OpusWSServer.class.getResourceAsStream("/STO.txt"), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String[] campos = line.split(";", 2);
                this.sto.put(campos[0], campos[1]);
            }
            in.close();
        }

        public String getDescripcionDeClave(String tabla, String clave, String sistema, String empresa) {
            return "STO".equals(tabla) ? this.sto.get(clave) : null;
        }

        public String[][] getListaDeClaves(String tabla) {
            List<String[]> lista = new ArrayList<String[]>();
            if ("STO".equals(tabla)) {
                for (Map.Entry<String, String> e : this.sto.entrySet()) {
                    lista.add(new String[]{e.getKey(), e.getValue()});
                }
            }
            return lista.toArray(new String[0][]);
        }
    }

    @WebService(endpointInterface = "opus.newj.wild.ws.productsImages.ProductsImagesWS",
            targetNamespace = OpusBasicWS.NAMESPACE, serviceName = "ProductsImagesWS")
    public static class Images implements ProductsImagesWS {

        /** Pictures by number, under installation/enterprise/product code. */
        private Map<String, TreeMap<Integer, ProductImageDTO>> images = new HashMap<String, TreeMap<Integer, ProductImageDTO>>();

        private synchronized TreeMap<Integer, ProductImageDTO> of(int instalacion, String empresa, String codigo) {
            String key = instalacion + "/" + empresa + "/" + codigo;
            if (!this.images.containsKey(key)) {
                this.images.put(key, new TreeMap<Integer, ProductImageDTO>());
            }
            return this.images.get(key);
        }

        private TreeMap<Integer, ProductImageDTO> of(ProductImageDTO dto) {
            return this.of(dto.getInstalacionId(), dto.getEmpresaId(), dto.getCodigoProducto());
        }

        public synchronized ProductImageDTO[] getProductImagesList(int instalacion, String empresa, String codigo) {
            List<ProductImageDTO> lista = new ArrayList<ProductImageDTO>();
            for (ProductImageDTO stored : this.of(instalacion, empresa, codigo).values()) {
                ProductImageDTO dto = new ProductImageDTO();
                dto.setCodigoProducto(stored.getCodigoProducto());
                dto.setNumImagen(stored.getNumImagen());
                dto.setDescripcion(stored.getDescripcion());
                dto.setEsPrincipal(stored.getEsPrincipal());
                lista.add(dto);
            }
            return lista.toArray(new ProductImageDTO[0]);
        }

        public synchronized byte[] getProductImage(int instalacion, String empresa, String codigo, int numImagen) {
            ProductImageDTO stored = this.of(instalacion, empresa, codigo).get(numImagen);
            return stored == null ? null : stored.getImagen();
        }

        public synchronized int getLastImageNumber(int instalacion, String empresa, String codigo) {
            TreeMap<Integer, ProductImageDTO> list = this.of(instalacion, empresa, codigo);
            return list.isEmpty() ? 0 : list.lastKey();
        }

        public synchronized void insertImage(ProductImageDTO dto) {
            this.of(dto).put(dto.getNumImagen(), dto);
        }

        public synchronized void modifyImage(ProductImageDTO dto) {
            ProductImageDTO stored = this.of(dto).get(dto.getNumImagen());
            stored.setDescripcion(dto.getDescripcion());
            stored.setEsPrincipal(dto.getEsPrincipal());
            if (dto.getImagen() != null) {
                stored.setImagen(dto.getImagen());
            }
        }

        public synchronized void removeProductImage(ProductImageDTO dto) {
            this.of(dto).remove(dto.getNumImagen());
        }
    }
}
