/*
 * Lets a user manage the images stored for one product in an undecorated Swing window. A product
 * code is typed in or picked from a help popup, and ProductsMediaController then lists that
 * product's images in the grid. Clicking a row copies its fields into the edit panel and loads its
 * image bytes into the preview. Every reload goes through cargoGrilla, which ends the grid with a
 * "Nuevo registro" placeholder row: with it selected the confirm button inserts, otherwise it
 * modifies the selected image, and the red button deletes. The constructor must run initComponents
 * before initComponents2, because the second wires the table model, renderers and controllers into
 * components the first creates.
 */
package opus.products.images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import opus.domain.OpusParameters;
import opus.lang.tools.GenericJTableModel;
import opus.newj.wild.ws.productsImages.ProductImageDTO;
import opus.ui.components.JImagePanel;
import opus.ui.components.JOpusArticle;
import opus.ui.components.JOpusFrame;
import opus.ui.components.JOpusText;
import opus.ui.dialogs.OpusErrorTraceDialog;
import opus.ui.listeners.MoveMouseListener;
import opus.ui.tools.StandardHelp;
import opus.ui.tools.UITools;
import opus.ui.tools.table.renderers.TableDoubleRenderer;
import opus.ui.tools.table.renderers.TableStringRenderer;
import opus.ws.persistence.OpusBasicController;
import opus.ws.persistence.products.ProductsMediaController;

/**
 * Both close buttons call close(), which is inherited from JOpusFrame.
 */
public class  ImagenesDeProductos extends JOpusFrame {

    /**
     * Built once in initComponents2; each cargoGrilla call replaces its whole data vector rather
     * than editing rows in place.
     */
    private GenericJTableModel modelImages;
    /**
     * Other methods read cells by column index: 0 product code, 1 image number cast to Integer, 2
     * description, 3 principal flag cast to Boolean. Reordering these columns breaks those casts.
     */
    private String[] columns = {"Product","Nro","Descripción","Principal"};
    /**
     * Runs parallel to columns, one type per column in the same order.
     */
    private Class[] columnTypes = new Class[]{String.class, Integer.class, String.class, Boolean.class};
    /**
     * One flag per column, all false; edits go through the edit panel, not the grid cells.
     */
    private final boolean[] canEdit = new boolean [] { false, false, false, false};
    /**
     * Row array from the last cargoGrilla call, with cantreg + 1 rows because the placeholder
     * takes the final row.
     */
    private Object[][] objes=null;
    private TableStringRenderer stringRender;
    private TableDoubleRenderer dblRender;
    /**
     * Number of real image rows from the last load, which is also the index of the placeholder
     * row; it is 0 when the list was null.
     */
    private int cantreg = 0;
    private OpusParameters params;
    /**
     * Set by selectFile to the chosen path; inserto and modifico read the path from txtFileName
     * instead.
     */
    private String fileName;
    /**
     * Created in initComponents2 from params; it lists, fetches, inserts, modifies and deletes
     * images.
     */
    private ProductsMediaController medController;
    /**
     * Also created in initComponents2; it looks up a product description by code to check that the
     * product exists.
     */
    private OpusBasicController basicController;

    /**
     * Any Throwable from initComponents2 is shown in an error dialog and printed, then
     * System.exit(0) ends the process, so the frame never opens half wired.
     */
    public ImagenesDeProductos(OpusParameters params) {
        this.params = params;
        initComponents();
        try {
            this.initComponents2();
        } catch (Throwable e) {
            OpusErrorTraceDialog.showErrorDialog(e);
            e.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Clears the edit fields and the preview but leaves the grid and its selection alone; it runs
     * after each insert, modify and delete.
     */
    private void emptyComponents() {
        this.txtProductId.setText("");
        this.txtProductDsc.setText("");
        this.txtDescrip.setText("");
        this.txtFileName.setText("");
        this.chkEsPrincipal.setSelected(false);
        this.lblImagen.setIcon(null);
    }

   /**
    * Sets renderers and widths on columns 0 to 2, then selects the last row, which is the
    * placeholder. After every reload the confirm button therefore defaults to insert. JTable
    * rejects a row index of -1, so this needs at least one row, and cargoGrilla's placeholder row
    * provides it.
    */
   private void adjustColumns() {
    TableColumn tcol0  = this.tblImages.getColumnModel().getColumn(0);
    tcol0.setCellRenderer( stringRender);
    tcol0.setPreferredWidth(120);
    TableColumn tcol1  = this.tblImages.getColumnModel().getColumn(1);
    tcol1.setCellRenderer(dblRender);
    tcol1.setPreferredWidth(50);
    TableColumn tcol2  = this.tblImages.getColumnModel().getColumn(2);
    tcol2.setCellRenderer( stringRender);
    tcol2.setPreferredWidth(280);
    // getRowCount() - 1 is the placeholder index; for example, with 3 images there are 4 rows and
    // row 3 is selected.
    this.tblImages.setRowSelectionInterval((tblImages.getRowCount()-1),(tblImages.getRowCount()-1));
    }
  /**
   * Rebuilds the grid from the DTO array, treating null like an empty array. For example, a list
   * of 3 gives a 4 by 4 array: rows 0 to 2 come from the DTOs, and row 3 holds "Nuevo registro" in
   * column 0 with null in every other cell. btnInsertarActionPerformed checks that text and
   * btnBorrarActionPerformed checks that null.
   */
  private void cargoGrilla(ProductImageDTO[] lista){
    if(lista!=null)
        this.cantreg=lista.length;
    else
     this.cantreg = 0;
    this.objes = new Object[this.cantreg + 1][4];
    if (lista!=null && lista.length>0){
        for (int i=0; i< lista.length; i++){
            objes[i][0]=lista[i].getCodigoProducto();
            objes[i][1]=lista[i].getNumImagen();
            objes[i][2]=lista[i].getDescripcion();
            objes[i][3]=lista[i].getEsPrincipal();
        }
    }
    // Only column 0 of the placeholder is filled; its null image number and null principal flag
    // are what the other handlers rely on to tell it apart.
    objes[this.cantreg][0]="Nuevo registro";
    modelImages.setDataVector(objes, columns);
    // Runs after the data is set so it sees the new row count and selects the new placeholder row.
    this.adjustColumns();
  }
  /**
   * The renderers must exist before cargoGrilla runs, because cargoGrilla calls adjustColumns,
   * which installs them; otherwise the columns would get null renderers. The model starts with
   * null data and is filled at once by cargoGrilla(null), so the grid opens with only the
   * placeholder row. medController is created afterwards, which works because cargoGrilla does not
   * use it.
   */
  public void initComponents2 () throws Throwable {
    // The frame is undecorated and has no system title bar, so this listener is attached to the
    // title panel as both a mouse listener and a motion listener.
    MoveMouseListener mm = new MoveMouseListener(pnlTitulo);
    pnlTitulo.addMouseListener(mm);
    pnlTitulo.addMouseMotionListener(mm);
    this.setLocationRelativeTo(null);
    this.stringRender = new TableStringRenderer();
    this.dblRender = new TableDoubleRenderer("#");
    Image icon = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/cubito.png"));
    this.setIconImage(icon);
    this.basicController = new OpusBasicController(params);
    this.objes= null;
    modelImages= new GenericJTableModel(objes, columns,canEdit, columnTypes);
    this.tblImages.setModel(modelImages);
    this.cargoGrilla(null);
    this.adjustColumns();
    this.medController = new ProductsMediaController(params);
    // Replaces the 4-character limit set in initComponents with the numeric flag and length from
    // params.
    this.txtProductId.setArticleNumeric(params.isArtNum());
    this.txtProductId.setMaxCharacters(params.getLart());
  }

  private void connectController() throws Throwable{
    }

    /**
     * Builds the component tree: the title bar goes at the top, the close and status bar at the
     * bottom, and pnlBack in the centre. pnlBack holds the edit form, the image grid and the
     * preview label. It is called only from the constructor, before initComponents2.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        pnlBottom = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        jPanel6 = new JPanel();
        jPanel8 = new JPanel();
        lblProcesando = new JLabel();
        lblLoad = new JLabel();
        pnlTitulo = new JPanel();
        jPanel2 = new JPanel();
        jButton6 = new JButton();
        jImagePanel2 = new JImagePanel();
        jPanel3 = new JPanel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        lblTitulo = new JLabel();
        pnlBack = new JImagePanel();
        jPanel7 = new JPanel();
        pnlEdits = new JPanel();
        jLabel1 = new JLabel();
        lblProduct = new JLabel();
        txtProductDsc = new JOpusText();
        btnFile = new JButton();
        txtProductId = new JOpusArticle();
        txtFileName = new JOpusText();
        lblImgPrincipal = new JLabel();
        btnInsertar = new JButton();
        btnBorrar = new JButton();
        lblDescripImagen = new JLabel();
        txtDescrip = new JOpusText();
        btnProductHelp1 = new JButton();
        lblFileName = new JLabel();
        chkEsPrincipal = new JCheckBox();
        pnlGrilla = new JPanel();
        jScrollPane3 = new JScrollPane();
        tblImages = new JTable();
        pnlImagen = new JPanel();
        lblImagen = new JLabel();

        // With EXIT_ON_CLOSE, closing the frame ends the whole process. The frame is undecorated,
        // so the only window controls are the buttons added here.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setName("frmImages"); // NOI18N
        setUndecorated(true);

        pnlBottom.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        pnlBottom.setMaximumSize(new Dimension(1000, 50));
        pnlBottom.setMinimumSize(new Dimension(1000, 50));
        pnlBottom.setPreferredSize(new Dimension(900, 50));
        pnlBottom.setLayout(new BorderLayout());

        // jPanel4 sits at the right of the bottom bar and holds the Cerrar button.
        jPanel4.setPreferredSize(new Dimension(250, 48));
        jPanel4.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 12));

        btnCancelar.setBackground(Color.black);
        btnCancelar.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
        btnCancelar.setForeground(new Color(255, 255, 255));
        btnCancelar.setText("Cerrar");
        btnCancelar.setMaximumSize(new Dimension(100, 25));
        btnCancelar.setMinimumSize(new Dimension(100, 25));
        btnCancelar.setPreferredSize(new Dimension(100, 25));
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        jPanel4.add(btnCancelar);

        pnlBottom.add(jPanel4, BorderLayout.LINE_END);

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 48, Short.MAX_VALUE)
        );

        pnlBottom.add(jPanel6, BorderLayout.CENTER);

        jPanel8.setPreferredSize(new Dimension(300, 48));
        jPanel8.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 12));

        // The status label and lblLoad are placed here; no code in this class changes them
        // afterwards.
        lblProcesando.setText("Procesando");
        jPanel8.add(lblProcesando);
        jPanel8.add(lblLoad);

        pnlBottom.add(jPanel8, BorderLayout.LINE_START);

        getContentPane().add(pnlBottom, BorderLayout.PAGE_END);

        pnlTitulo.setBackground(new Color(0, 0, 0));
        pnlTitulo.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        pnlTitulo.setMaximumSize(new Dimension(1000, 30));
        pnlTitulo.setMinimumSize(new Dimension(1000, 30));
        pnlTitulo.setPreferredSize(new Dimension(1000, 30));
        pnlTitulo.setLayout(new BorderLayout());

        // The title bar has the close button on the right, the small image on the left and the
        // title text in the centre.
        jPanel2.setOpaque(false);
        jPanel2.setPreferredSize(new Dimension(90, 28));
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));

        jButton6.setBackground(new Color(153, 153, 153));
        jButton6.setFont(new Font("Tahoma", Font.BOLD, 10)); // NOI18N
        jButton6.setText("X");
        jButton6.setFocusable(false);
        jButton6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });
        jPanel2.add(jButton6);

        pnlTitulo.add(jPanel2, BorderLayout.LINE_END);

        jImagePanel2.setImgName("cuboT.png");
        jImagePanel2.setPreferredSize(new Dimension(30, 28));

        GroupLayout jImagePanel2Layout = new GroupLayout(jImagePanel2);
        jImagePanel2.setLayout(jImagePanel2Layout);
        jImagePanel2Layout.setHorizontalGroup(
            jImagePanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 30, Short.MAX_VALUE)
        );
        jImagePanel2Layout.setVerticalGroup(
            jImagePanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 28, Short.MAX_VALUE)
        );

        pnlTitulo.add(jImagePanel2, BorderLayout.LINE_START);

        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new Dimension(557, 30));
        FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 5, 1);
        flowLayout1.setAlignOnBaseline(true);
        jPanel3.setLayout(flowLayout1);

        jLabel6.setFont(new Font("Arial", Font.PLAIN, 24)); // NOI18N
        jLabel6.setForeground(new Color(255, 255, 255));
        jLabel6.setText("OPUS");
        jPanel3.add(jLabel6);

        jLabel7.setFont(new Font("Arial", Font.BOLD, 22)); // NOI18N
        jLabel7.setForeground(new Color(255, 0, 51));
        jLabel7.setText("Software");
        jPanel3.add(jLabel7);

        lblTitulo.setFont(new Font("Arial", Font.PLAIN, 24)); // NOI18N
        lblTitulo.setForeground(new Color(255, 255, 255));
        lblTitulo.setText("                    Imagenes de productos");
        jPanel3.add(lblTitulo);

        pnlTitulo.add(jPanel3, BorderLayout.CENTER);

        getContentPane().add(pnlTitulo, BorderLayout.PAGE_START);

        pnlBack.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        pnlBack.setMaximumSize(new Dimension(1000, 520));
        pnlBack.setMinimumSize(new Dimension(1000, 520));
        pnlBack.setPreferredSize(new Dimension(1000, 520));
        pnlBack.setLayout(new BorderLayout());

        jPanel7.setLayout(new BorderLayout());

        pnlEdits.setMaximumSize(new Dimension(1000, 150));
        pnlEdits.setMinimumSize(new Dimension(1000, 130));
        pnlEdits.setPreferredSize(new Dimension(1000, 130));
        pnlEdits.setLayout(new GridBagLayout());

        jLabel1.setPreferredSize(new Dimension(200, 14));
        // The edit form is a GridBagLayout: row 0 holds the product code, description and help
        // button; row 1 the image description; row 2 the file path with the file, confirm and
        // delete buttons; row 3 the principal checkbox. This empty 200-pixel label at column 7 of
        // row 3 only reserves width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 3;
        pnlEdits.add(jLabel1, gridBagConstraints);

        lblProduct.setText("Producto");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(lblProduct, gridBagConstraints);

        // Disabled but drawn in black so it stays readable; it is filled only from a product
        // lookup, never typed into.
        txtProductDsc.setDisabledTextColor(new Color(0, 0, 0));
        txtProductDsc.setEnabled(false);
        txtProductDsc.setMinimumSize(new Dimension(270, 25));
        txtProductDsc.setPreferredSize(new Dimension(270, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(txtProductDsc, gridBagConstraints);

        btnFile.setIcon(new ImageIcon(getClass().getResource("/images/lupa.png"))); // NOI18N
        btnFile.setMinimumSize(new Dimension(25, 25));
        btnFile.setPreferredSize(new Dimension(25, 25));
        btnFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnFileActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(btnFile, gridBagConstraints);

        // This limit of 4 characters lasts only until initComponents2 applies the length from
        // params.
        txtProductId.setMascaraOpus("");
        txtProductId.setMaxCharacters(4);
        txtProductId.setMinimumSize(new Dimension(200, 25));
        txtProductId.setPreferredSize(new Dimension(200, 25));
        // Leaving the code field triggers the product check and the image reload in
        // txtProductIdFocusLost.
        txtProductId.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtProductIdFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(txtProductId, gridBagConstraints);

        // Disabled so that only selectFile fills it; inserto and modifico read the file from this
        // text.
        txtFileName.setEnabled(false);
        txtFileName.setMaxCharacters(200);
        txtFileName.setMinimumSize(new Dimension(480, 25));
        txtFileName.setPreferredSize(new Dimension(300, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(txtFileName, gridBagConstraints);

        lblImgPrincipal.setText("Imagen Principal");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(lblImgPrincipal, gridBagConstraints);

        btnInsertar.setIcon(new ImageIcon(getClass().getResource("/images/confirmarVerde.png"))); // NOI18N
        btnInsertar.setMinimumSize(new Dimension(25, 25));
        btnInsertar.setPreferredSize(new Dimension(25, 25));
        btnInsertar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnInsertarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(btnInsertar, gridBagConstraints);

        btnBorrar.setIcon(new ImageIcon(getClass().getResource("/images/cancelarRojo.png"))); // NOI18N
        btnBorrar.setMinimumSize(new Dimension(25, 25));
        btnBorrar.setPreferredSize(new Dimension(25, 25));
        btnBorrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBorrarActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(btnBorrar, gridBagConstraints);

        lblDescripImagen.setText("Descripción");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(lblDescripImagen, gridBagConstraints);

        // The image description is limited to 30 characters and is copied into each DTO by
        // buildImageDTO.
        txtDescrip.setMaxCharacters(30);
        txtDescrip.setMinimumSize(new Dimension(300, 25));
        txtDescrip.setPreferredSize(new Dimension(300, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(txtDescrip, gridBagConstraints);

        btnProductHelp1.setIcon(new ImageIcon(getClass().getResource("/images/lupa.png"))); // NOI18N
        btnProductHelp1.setMinimumSize(new Dimension(25, 25));
        btnProductHelp1.setPreferredSize(new Dimension(25, 25));
        btnProductHelp1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnProductHelp1ActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(btnProductHelp1, gridBagConstraints);

        lblFileName.setText("Imagen");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(lblFileName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlEdits.add(chkEsPrincipal, gridBagConstraints);

        jPanel7.add(pnlEdits, BorderLayout.NORTH);

        pnlGrilla.setPreferredSize(new Dimension(998, 100));

        // A temporary empty model; initComponents2 replaces it with modelImages.
        tblImages.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tblImages.setToolTipText("Botón derecho para opciones de marcado múltiple");
        // Clicking a row loads it into the edit form, or prepares the form for a new record when
        // the placeholder is clicked.
        tblImages.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblImagesMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(tblImages);

        GroupLayout pnlGrillaLayout = new GroupLayout(pnlGrilla);
        pnlGrilla.setLayout(pnlGrillaLayout);
        pnlGrillaLayout.setHorizontalGroup(
            pnlGrillaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlGrillaLayout.createSequentialGroup()
                    .addGap(179, 179, 179)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 597, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(222, Short.MAX_VALUE))
        );
        pnlGrillaLayout.setVerticalGroup(
            pnlGrillaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlGrillaLayout.createSequentialGroup()
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 10, Short.MAX_VALUE))
        );

        jPanel7.add(pnlGrilla, BorderLayout.CENTER);

        pnlImagen.setMinimumSize(new Dimension(998, 250));
        pnlImagen.setPreferredSize(new Dimension(998, 250));
        pnlImagen.setLayout(new GridBagLayout());

        lblImagen.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The internal padding gives the preview label a fixed box even when it has no icon, and
        // the insets place that box inside pnlImagen.
        gridBagConstraints.ipadx = 420;
        gridBagConstraints.ipady = 247;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(14, 246, 17, 330);
        pnlImagen.add(lblImagen, gridBagConstraints);

        jPanel7.add(pnlImagen, BorderLayout.PAGE_END);

        pnlBack.add(jPanel7, BorderLayout.CENTER);

        getContentPane().add(pnlBack, BorderLayout.CENTER);

        // Sizes the frame from the preferred sizes set above.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        this.close();
    }

    private void jButton6ActionPerformed(ActionEvent evt) {
        this.close();
    }

    /**
     * Opens the file chooser; the chosen path is used by the next insert or modify.
     */
    private void btnFileActionPerformed(ActionEvent evt) {
        this.selectFile();
    }

    /**
     * Does nothing when no row is selected. It first checks that the typed product code exists; if
     * the lookup returns null, it warns and stops. Otherwise the selected row decides the action:
     * the placeholder row inserts, and any other row modifies that image. An exception from the
     * lookup or from either action is shown in an error dialog, and the grid is left as it was.
     */
    private void btnInsertarActionPerformed(ActionEvent evt) {
        if (this.tblImages.getSelectedRow()>=0){
           try {
              boolean oki = true;
              String desc  = basicController.getDescripcionDeClave("STO", this.txtProductId.getText(), "STK", "0001");
              if  (desc == null){
                 JOptionPane.showMessageDialog(null, "Artículo inexistente", "Atención!!!", JOptionPane.WARNING_MESSAGE);
                 oki=false;
              }
              if (oki==true){
                 // Only the placeholder row holds this text in column 0, so this comparison tells
                 // a new record from an existing one.
                 if (this.modelImages.getValueAt(this.tblImages.getSelectedRow(),0).equals("Nuevo registro"))
                     this.inserto();
                 else // modificar la selección
                     this.modifico();
              }
           } catch (Exception ex){
               OpusErrorTraceDialog.showErrorDialog(ex);
           }
        }
    }

    /**
     * Deletes by the product code in the edit field and the image number in column 1 of the
     * selected row. On the placeholder row that number is null and nothing happens. After a delete
     * the grid is reloaded and the fields are cleared.
     */
    private void btnBorrarActionPerformed(ActionEvent evt) {
       try {
           Integer nume;
           String codArt = this.txtProductId.getText();
           int instal = this.params.getInstallation();
           String empresa = this.params.getEnterprise();
           // Column 1 holds the image number for real rows and null for the placeholder row.
           nume = (Integer)this.tblImages.getValueAt( this.tblImages.getSelectedRow(), 1);
           if (nume==null) return;
           // The image bytes are null, so no image data is sent with a delete; the description and
           // principal flag are still copied from the edit fields.
           ProductImageDTO pdto = this.buildImageDTO(instal, empresa, codArt, nume, null);
           this.medController.removeProductImage(pdto);

           // Reloads using the code still in the field, which has not been cleared yet;
           // emptyComponents runs only after the grid is rebuilt.
           ProductImageDTO[] lista = this.medController.getProductImagesList(this.params.getInstallation(),
               this.params.getEnterprise(),this.txtProductId.getText() );
           this.cargoGrilla(lista);
           this.adjustColumns();
           this.emptyComponents();
       } catch (Exception e){
           OpusErrorTraceDialog.showErrorDialog(e);
       }
    }

    /**
     * Opens the help popup and takes element 0 as the product code and element 1 as its
     * description. Only when a selection comes back does it load that product's images and move
     * the focus to the image description. A null result, which ayuda returns on error, changes
     * nothing.
     */
    private void helpArt(){
        String[] clave=this.ayuda("STO");
        if (clave!=null){
           this.txtProductId.setText(clave[0]);
           String dsc = clave[1];
           if (dsc!=null){
               this.txtProductDsc.setText(dsc);
           }
           this.getImagesList();
           this.txtDescrip.requestFocus();
        }
    }
    private void btnProductHelp1ActionPerformed(ActionEvent evt) {
        this.helpArt();
    }

    /**
     * Runs only when the focus moves to another component and the field is not empty; a null
     * opposite component skips the check. A known code fills the description and reloads the grid.
     * An unknown code, or an exception during the lookup, clears both product fields and leaves
     * the grid showing the previous list.
     */
    private void txtProductIdFocusLost(FocusEvent evt) {
        if (evt.getOppositeComponent()!=null && !this.txtProductId.getText().equals("")){
             try{
               String desc  = basicController.getDescripcionDeClave("STO", this.txtProductId.getText(), "STK", "0001");
               if  (desc != null){
                 this.txtProductDsc.setText(desc);
                 this.getImagesList();
              } else {
                 JOptionPane.showMessageDialog(null, "Artículo inexistente", "Atención!!!", JOptionPane.WARNING_MESSAGE);
                 this.txtProductId.setText("");
                 this.txtProductDsc.setText("");
              }
            } catch (Exception ex){
                OpusErrorTraceDialog.showErrorDialog(ex);
                this.txtProductId.setText("");
                this.txtProductDsc.setText("");
            }
        }
    }
    /**
     * Loads the images of the product code currently typed. If the controller throws, the error
     * dialog is shown and the grid keeps its old rows.
     */
    private void getImagesList(){
            ProductImageDTO[] lista;
            try {
               lista = this.medController.getProductImagesList
                (this.params.getInstallation(), this.params.getEnterprise(), this.txtProductId.getText());
               this.cargoGrilla(lista);
               this.adjustColumns();
           } catch (Exception t){
               OpusErrorTraceDialog.showErrorDialog(t);
           }
    }

    /**
     * When the last row, the placeholder, is clicked, this enables the edit controls and focuses
     * the code field, but does not clear any values. For any other row, it copies code,
     * description and principal flag from the model, then fetches that image's bytes by code and
     * image number for the preview.
     */
    private void tblImagesMouseClicked(MouseEvent evt) {
       int fila = this.tblImages.getSelectedRow();
       int cant = this.tblImages.getRowCount();
       if (fila>=0){
           if (fila==(cant-1)){ //--se agrega nuevo
              this.txtProductId.setEnabled(true);
              this.txtDescrip.setEnabled(true);
              this.btnFile.setEnabled(true);
              this.chkEsPrincipal.setEnabled(true);
              this.txtProductId.requestFocus();
           } else { //-- se coloca en los campos de edicion lo correspondiente al registro
              this.txtProductId.setText((String)this.modelImages.getValueAt(fila, 0));
              this.txtDescrip.setText((String)this.modelImages.getValueAt(fila, 2));
              // The unboxing cast is reached only for real rows, whose column 3 comes from the
              // DTO; the placeholder row, whose flag is null, goes to the other branch.
              this.chkEsPrincipal.setSelected(((Boolean)this.modelImages.getValueAt(fila, 3)).booleanValue());
              try {
                  byte[] data = this.medController.getProductImage(this.params.getInstallation(),
                       this.params.getEnterprise(), this.txtProductId.getText(),
                       (Integer)this.modelImages.getValueAt(fila, 1));
                  ImageIcon imagen = new ImageIcon(data);
                  this.lblImagen.setHorizontalAlignment(JLabel.CENTER);
                  this.lblImagen.setIcon(imagen);
                  // Clearing the path means a later modify sends null image data unless the user
                  // picks a new file first.
                  this.txtFileName.setText("");
              } catch (Exception e){
                  // If the fetch fails, the preview is blanked so that the previous row's image is
                  // not shown for this row.
                  this.lblImagen.setIcon(null);
                  this.txtFileName.setText("");
                  OpusErrorTraceDialog.showErrorDialog(e);
              }
              this.txtDescrip.setEnabled(true);
              this.btnFile.setEnabled(true);
              this.chkEsPrincipal.setEnabled(true);
              this.txtDescrip.requestFocus();
           }
       }
    }

    /**
     * Reads the file only when a path was chosen after the row was clicked; otherwise it sends
     * null image data. The image number comes from column 1 of the selected row. Because
     * btnInsertarActionPerformed sends the placeholder to inserto, that value is a real number
     * here. The description and principal flag come from the edit fields through buildImageDTO.
     */
    private void modifico()  throws  Exception {
       byte[] data=null;
       if (this.txtFileName.getText()!=null && !this.txtFileName.getText().equals("")){
          File f =  new File(this.txtFileName.getText());
          // The buffer is sized to the file length, and the whole file is read in one read call.
          data = new byte[(int)f.length()];
          java.io.FileInputStream fi = new java.io.FileInputStream(f);
          fi.read(data);
          fi.close();
          fi=null;
       }
       String codArt = this.txtProductId.getText();
       int instal = this.params.getInstallation();
       String empresa = this.params.getEnterprise();
       Integer  nume = (Integer)this.tblImages.getValueAt( this.tblImages.getSelectedRow(), 1);
       ProductImageDTO dto =   this.buildImageDTO(instal, empresa, codArt, nume, data);
       this.medController.modifyImage(dto) ;
       // The grid is reloaded and then the fields are cleared, in that order, because the reload
       // uses codArt, captured before the clear.
       ProductImageDTO[] lista =  this.medController.getProductImagesList(instal, empresa, codArt);
       this.cargoGrilla(lista);
       this.adjustColumns();
       this.emptyComponents();
    }

    /**
     * Adds a new image with the next number after the last one stored for the product. For
     * example, a last number of 4 gives 5. It reads the file named in txtFileName, which only
     * selectFile fills; without one nothing is inserted.
     */
    private void inserto()  throws  Exception {
       String codArt = this.txtProductId.getText();
       int instal = this.params.getInstallation();
       String empresa = this.params.getEnterprise();
       // After this warning the grid and fields stay as they were, so the user can pick a file and
       // confirm again.
       if (this.txtFileName.getText().equals("")){
          JOptionPane.showMessageDialog(null, "Seleccione el archivo de la imagen", "Atención!!!", JOptionPane.WARNING_MESSAGE);
          return;
       }
       File f =  new File(this.txtFileName.getText());
       byte[] data = new byte[(int)f.length()];
       java.io.FileInputStream fi = new java.io.FileInputStream(f);
       fi.read(data);
       fi.close();
       fi=null;
       // Asks the controller for the highest stored number just before inserting, then adds one to
       // it.
       int nume = this.medController.getLastImageNumber(instal, empresa, codArt);
       ProductImageDTO pdto = this.buildImageDTO(instal, empresa, codArt, (nume+1), data);
       this.medController.insertImage(pdto);
       ProductImageDTO[] lista =  this.medController.getProductImagesList(instal, empresa, codArt);
       this.cargoGrilla(lista);
       this.adjustColumns();
       this.emptyComponents();
    }
    /**
     * Takes the keys from the caller but reads the description and principal flag from the edit
     * fields at call time. Callers therefore build the DTO before emptyComponents clears those
     * fields.
     */
    private ProductImageDTO buildImageDTO(int instal, String empresa, String codArt,
      int nume, byte[] data){
       ProductImageDTO pdto = new ProductImageDTO();
       pdto.setCodigoProducto( codArt );
       pdto.setDescripcion( this.txtDescrip.getText());
       pdto.setEmpresaId( empresa );
       pdto.setInstalacionId( instal );
       pdto.setNumImagen(nume);
       pdto.setEsPrincipal( this.chkEsPrincipal.isSelected() );
       pdto.setImagen(data);
       return pdto;
    }
    private void elClick(){
    }
    /**
     * selecciona el archivo que contiene la imagen para adicionar
     */
    private void selectFile(){
        // On approval the chosen path is stored in fileName, shown in txtFileName for inserto and
        // modifico, and previewed in lblImagen.
        JFileChooser jfc = new JFileChooser();
        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
           this.fileName = jfc.getSelectedFile().getAbsolutePath();
           // The preview is built straight from the chosen file path, before any upload.
           ImageIcon imagen = new ImageIcon(jfc.getSelectedFile().getAbsolutePath());
           this.lblImagen.setHorizontalAlignment(JLabel.CENTER);
           this.lblImagen.setIcon(imagen);
           this.txtFileName.setText(jfc.getSelectedFile().getAbsolutePath());
        }
    }
    /**
     * muestra ventana emergente de ayuda y devuelve la clave seleccionada
     */
    private String[] ayuda(String tabla){
        String[] clave=null;
        try {
          clave = StandardHelp.getSelection(this, true, this.params , tabla, 0, 0 , "0");
        } catch (Exception ex){
          JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
       }
       return clave;
    }

    /**
     * Starts the frame on its own. It sets the Nimbus look and feel, builds OpusParameters on the
     * event thread, and takes the server address from the opus.server system property or a
     * built-in default.
     */
    public static void main(String args[]) {
        UITools.setNimbusUI();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                OpusParameters params = new OpusParameters(System.getProperty("opus.server", "192.168.1.33:8080"), "/home/paquete/", "0000", "PEPITO",
                "124","99","Jb");
                params.setTty("999") ;
                params.setTipoServWS("W");
                new  ImagenesDeProductos(params).setVisible(true);
            }
        });
    }
    /**
     * Components created by initComponents; the handlers above read and update them after
     * construction.
     */
    private JButton btnBorrar;
    private JButton btnCancelar;
    private JButton btnFile;
    private JButton btnInsertar;
    private JButton btnProductHelp1;
    private JCheckBox chkEsPrincipal;
    private JButton jButton6;
    private JImagePanel jImagePanel2;

    private JLabel jLabel1;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JScrollPane jScrollPane3;
    private JLabel lblFileName;
    private JLabel lblDescripImagen;
    private JLabel lblImagen;
    private JLabel lblImgPrincipal;
    private JLabel lblLoad;
    private JLabel lblProcesando;
    private JLabel lblProduct;
    private JLabel lblTitulo;
    private JImagePanel pnlBack;
    private JPanel pnlBottom;
    private JPanel pnlEdits;
    private JPanel pnlGrilla;
    private JPanel pnlImagen;
    private JPanel pnlTitulo;
    private JTable tblImages;
    private JOpusText txtDescrip;
    private JOpusText txtFileName;
    private JOpusText txtProductDsc;
    private JOpusArticle txtProductId;

}
