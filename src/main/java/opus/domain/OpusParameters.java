package opus.domain;

/**
 * Launch parameters of an Opus window: the web-services server (host:port), the enterprise and the
 * installation it works on, and the settings of the product-code field.
 */
public class OpusParameters {

    private String server;
    private String folder;
    private String enterprise;
    private String user;
    private String installation;
    private String param6;
    private String param7;
    private String tty;
    private String tipoServWS;

    /**
     * Stores the arguments as given, without checks; installation stays text until getInstallation
     * parses it.
     */
    public OpusParameters(String server, String folder, String enterprise, String user, String installation,
            String param6, String param7) {
        this.server = server;
        this.folder = folder;
        this.enterprise = enterprise;
        this.user = user;
        this.installation = installation;
        this.param6 = param6;
        this.param7 = param7;
    }

    /** host:port of the web-services server that the controllers call. */
    public String getServer() {
        return this.server;
    }

    public String getEnterprise() {
        return this.enterprise;
    }

    /**
     * Throws NumberFormatException when installation is null or not a decimal int; "124" gives
     * 124, and "0124" gives 124 too.
     */
    public int getInstallation() {
        return Integer.parseInt(this.installation);
    }

    /** No launch sets numeric product codes: they are free text. */
    public boolean isArtNum() {
        return false;
    }

    /** Length of the product codes. */
    public int getLart() {
        return 15;
    }

    public void setTty(String tty) {
        this.tty = tty;
    }

    public void setTipoServWS(String tipoServWS) {
        this.tipoServWS = tipoServWS;
    }
}
