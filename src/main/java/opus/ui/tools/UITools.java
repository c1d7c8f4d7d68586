package opus.ui.tools;

import javax.swing.UIManager;

public class UITools {

    /** Sets the Nimbus look and feel; the default one stays when it can't be had. */
    public static void setNimbusUI() {
        try {
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
