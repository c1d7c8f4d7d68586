package opus.ui.components;

/**
 * The product-code field: digits only when the codes are numeric.
 */
public class JOpusArticle extends JOpusText {

    private boolean articleNumeric;
    private String mascaraOpus = "";

    @Override
    protected boolean accepts(String text) {
        // Checks each inserted piece, not the whole text; an empty piece passes because the
        // pattern allows zero digits.
        return !this.articleNumeric || text.matches("[0-9]*");
    }

    public void setArticleNumeric(boolean articleNumeric) {
        this.articleNumeric = articleNumeric;
    }

    /** The code's mask; "" is none. */
    public void setMascaraOpus(String mascaraOpus) {
        this.mascaraOpus = mascaraOpus;
    }
}
