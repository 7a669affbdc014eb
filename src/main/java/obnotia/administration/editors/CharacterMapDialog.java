/*
 * Shows, in a 20-column table, every character the chosen installed font can display, floats a
 * large preview of a character near the mouse pointer, and passes the chosen code with a 13-point
 * version of the font to an HTMLEditor. The constructors build the fixed-position components, move
 * the preview label into the popup layer, install the dialog as the font combo's renderer and fill
 * the table from the combo's current font. Changing the font rebuilds the table, mouse motion
 * updates the preview and selectedCode, and Insert sends selectedCode and tableFont to the editor
 * that selectCurrentFont stored. Static fire* methods let separate listener classes reach the
 * private handlers, and most branches run only while EditorDocument.mode is 0.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Implements ListCellRenderer itself so the font combo can draw each Font entry by its name.
 */
public class CharacterMapDialog extends JDialog implements ListCellRenderer {
    HTMLEditor editor;
    /**
     * Code point last shown by showPreview and the value onInsert passes to the editor; it stays
     * -1 until a preview has happened.
     */
    int selectedCode = -1;
    /**
     * One label reused for every combo cell, so each call to the renderer overwrites its text and
     * colours.
     */
    JLabel rendererLabel = new JLabel();
    /**
     * 13-point copy of the selected font, used both for drawing the table and for the inserted
     * character.
     */
    Font tableFont;
    private JTable characterTable;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel previewChar;
    private JLabel selectedCharLabel;
    private JButton closeButton;
    private JButton insertButton;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JComboBox allFontsComboBox;

    public CharacterMapDialog(Dialog dialog, boolean modal) {
        super(dialog, modal);
        initComponents();
        this.characterTable.setColumnSelectionAllowed(false);
        this.previewChar.setVisible(false);
        // Adding the label to the layered pane takes it out of the content pane it joined in
        // initComponents, so it floats above the table.
        getLayeredPane().add(this.previewChar, JLayeredPane.POPUP_LAYER);
        this.allFontsComboBox.setRenderer(this);
        // Fills the table at once from the combo's current item, which the combo model sets to the
        // first installed font.
        reloadFonts(null);
    }

    public CharacterMapDialog(Frame frame, boolean modal) {
        super(frame, modal);
        initComponents();
        this.characterTable.setColumnSelectionAllowed(false);
        this.previewChar.setVisible(false);
        getLayeredPane().add(this.previewChar, JLayeredPane.POPUP_LAYER);
        this.allFontsComboBox.setRenderer(this);
        reloadFonts(null);
    }

    private void initComponents() {
        this.jLabel1 = new JLabel();
        this.allFontsComboBox = new JComboBox();
        this.jScrollPane1 = new JScrollPane();
        this.characterTable = new JTable();
        this.closeButton = new JButton();
        this.insertButton = new JButton();
        this.previewChar = new JLabel();
        this.jPanel1 = new JPanel();
        this.jLabel2 = new JLabel();
        this.selectedCharLabel = new JLabel();
        // Null layout: every component is placed by the absolute setBounds calls below, which the
        // fixed size in setVisible relies on.
        getContentPane().setLayout(null);
        setTitle(decode(""));
        setResizable(false);
        addWindowListener(new WindowCloseListenerCharacterMap(this));
        this.jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        this.jLabel1.setText(decode(""));
        getContentPane().add(this.jLabel1);
        this.jLabel1.setBounds(10, 20, 150, 16);
        // The combo holds Font objects, not names; reloadFonts and selectCurrentFont cast items
        // back to Font.
        this.allFontsComboBox.setModel(new DefaultComboBoxModel(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()));
        this.allFontsComboBox.addItemListener(new InputItemListener(this));
        getContentPane().add(this.allFontsComboBox);
        this.allFontsComboBox.setBounds(170, 20, 270, 25);
        // Twenty column names give the twenty columns that reloadFonts fills one row at a time.
        this.characterTable.setModel(new GlyphTableModel(this, new Object[0][], new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")}));
        this.characterTable.setCellSelectionEnabled(true);
        // Only single cells are selectable and no header is shown, so the table reads as a plain
        // grid of glyphs.
        this.characterTable.setRowSelectionAllowed(false);
        this.characterTable.setTableHeader(null);
        this.characterTable.addKeyListener(new InputKeyAdapter(this));
        this.characterTable.addMouseListener(new GlyphMouseListener(this));
        this.characterTable.addMouseMotionListener(new GlyphMouseMotionListener(this));
        this.jScrollPane1.setViewportView(this.characterTable);
        getContentPane().add(this.jScrollPane1);
        this.jScrollPane1.setBounds(10, 50, 430, 240);
        this.closeButton.setText(decode(""));
        this.closeButton.setMargin(new Insets(2, 0, 2, 0));
        this.closeButton.addActionListener(new InputActionListenerA(this));
        getContentPane().add(this.closeButton);
        this.closeButton.setBounds(360, 330, 75, 26);
        this.insertButton.setText(decode(""));
        this.insertButton.setMargin(new Insets(2, 4, 2, 0));
        this.insertButton.addActionListener(new InputActionListenerB(this));
        getContentPane().add(this.insertButton);
        this.insertButton.setBounds(240, 330, 110, 26);
        this.previewChar.setBackground(new Color(0, 51, 153));
        this.previewChar.setForeground(new Color(255, 255, 255));
        this.previewChar.setHorizontalAlignment(SwingConstants.CENTER);
        this.previewChar.setBorder(new LineBorder(new Color(0, 0, 0)));
        this.previewChar.setHorizontalTextPosition(SwingConstants.CENTER);
        this.previewChar.setOpaque(true);
        getContentPane().add(this.previewChar);
        this.previewChar.setBounds(390, 290, 70, 50);
        this.jPanel1.setLayout(null);
        this.jPanel1.setBorder(new TitledBorder(decode("")));
        this.jPanel1.setOpaque(false);
        this.jLabel2.setText(decode(""));
        this.jPanel1.add(this.jLabel2);
        this.jLabel2.setBounds(10, 20, 100, 20);
        this.jPanel1.add(this.selectedCharLabel);
        this.selectedCharLabel.setBounds(130, 20, 80, 30);
        getContentPane().add(this.jPanel1);
        this.jPanel1.setBounds(10, 300, 220, 60);
        pack();
    }

    private void onKeyPressed(KeyEvent keyEvent) {
        // Escape hides only the floating preview; the dialog stays open.
        if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.previewChar.setVisible(false);
        }
    }

    private void onKeyReleased(KeyEvent keyEvent) {
    }

    private void onMousePressed(MouseEvent mouseEvent) {
    }

    private void onMouseClicked(MouseEvent mouseEvent) {
    }

    private void onMouseReleased(MouseEvent mouseEvent) {
    }

    /**
     * The mouse position only places the preview; the character itself comes from the selected
     * cell in showPreview.
     */
    private void onMouseMoved(MouseEvent mouseEvent) {
        showPreview(mouseEvent.getX(), mouseEvent.getY());
    }

    private void onMouseEntered(MouseEvent mouseEvent) {
    }

    private void reloadFonts(ItemEvent itemEvent) {
        // With mode not 0 the fill loop below stops after its first pass and adds no rows.
        int mode = EditorDocument.mode;
        this.characterTable.clearSelection();
        this.previewChar.setVisible(false);
        DefaultTableModel model = (DefaultTableModel) this.characterTable.getModel();
        // Clears earlier rows so a font change never mixes glyphs of two fonts.
        model.setRowCount(0);
        Font font = (Font) this.allFontsComboBox.getSelectedItem();
        this.tableFont = font.deriveFont(13.0f);
        this.characterTable.setFont(this.tableFont);
        // Preview and selection label use a 24-point copy so one glyph is easy to read.
        this.previewChar.setFont(font.deriveFont(24.0f));
        this.selectedCharLabel.setFont(font.deriveFont(24.0f));
        font.getNumGlyphs();
        int count = 0;
        // Buffer for one table row; count is how many of its twenty slots are filled.
        Character[] chArr = new Character[20];
        int code = 0;
        // Fills the table with displayable characters, twenty per row
        while (code < 66000) {
            boolean canDisplay = font.canDisplay((char) code);
            if (mode == 0) {
                if (canDisplay) {
                    chArr[count] = new Character((char) code);
                    count++;
                    // A row is appended only once twenty characters are collected, after which a
                    // fresh buffer is started for the next row.
                    if (count == 20) {
                        model.addRow(chArr);
                        count = 0;
                        chArr = new Character[20];
                    }
                }
            }
            code++;
            if (mode != 0) {
                break;
            }
        }
    }

    private void onClose(ActionEvent actionEvent) {
        setVisible(false);
        dispose();
    }

    private void onInsert(ActionEvent actionEvent) {
        this.editor.insertCharacter(this.selectedCode, this.tableFont);
        dispose();
    }

    private void onWindowClosing(WindowEvent windowEvent) {
        setVisible(false);
        dispose();
    }

    public void setVisible(boolean visible) {
        // The size is reset on every call, before the mode check and whether showing or hiding.
        setSize(460, 400);
        if (EditorDocument.mode == 0) {
            if (visible) {
                this.characterTable.clearSelection();
                this.previewChar.setVisible(false);
                // Centres the dialog on its parent: with the parent at x 100 and 800 wide and the
                // dialog 460 wide, x is 100 + 400 - 230 = 270; y follows the same rule with
                // heights.
                setLocation((int) ((getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2.0d)) - (getBounds().getWidth() / 2.0d)), (int) ((getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2.0d)) - (getBounds().getHeight() / 2.0d)));
            }
            super.setVisible(visible);
        }
    }

    public void showPreview(int x, int y) {
        // Reads the character from the currently selected cell, using the selected row and column.
        char characterAt = ((Character) ((DefaultTableModel) this.characterTable.getModel()).getValueAt(this.characterTable.getSelectedRow(), this.characterTable.getSelectedColumn())).charValue();
        this.previewChar.setText("" + characterAt);
        this.selectedCharLabel.setText("" + characterAt);
        // Offsets the preview 10 pixels up and left of the pointer and converts the point from
        // table coordinates to the dialog's.
        Point convertPoint = SwingUtilities.convertPoint(this.characterTable, x - 10, y - 10, this);
        this.previewChar.setLocation(convertPoint);
        this.previewChar.setVisible(true);
        // Shows the decimal code after a fixed prefix, so 'A' is shown as 65; the same text is
        // also printed to standard output.
        this.jLabel2.setText(decode("") + ((int) characterAt));
        this.selectedCode = characterAt;
        System.out.println(decode("") + ((int) characterAt));
    }

    public void selectCurrentFont(HTMLEditor htmlEditor) {
        int mode = EditorDocument.mode;
        this.editor = htmlEditor;
        // Reads the font family from a copy of the editor pane's input attributes, so this read
        // leaves the editor's own attributes unchanged.
        String fontFamily = StyleConstants.getFontFamily((MutableAttributeSet) ((HTMLEditorKit) htmlEditor.getInternalJEditorPane().getEditorKit()).getInputAttributes().copyAttributes());
        if (mode == 0) {
            if (fontFamily != null) {
                // Maps one fixed family name, compared ignoring case, to another fixed name, and a
                // missing family to a fixed default.
                if (fontFamily.equalsIgnoreCase(decode(""))) {
                    fontFamily = decode("");
                }
            } else {
                fontFamily = decode("");
            }
        }
        int itemCount = this.allFontsComboBox.getItemCount();
        int index = 0;
        while (index < itemCount) {
            if (mode == 0) {
                // Compares Font.getName with equals, so case must match; every match is selected
                // in turn and the last one wins, and each change of selection reaches the combo's
                // item listener.
                if (((Font) this.allFontsComboBox.getItemAt(index)).getName().equals(fontFamily)) {
                    this.allFontsComboBox.setSelectedIndex(index);
                }
            } else {
                this.allFontsComboBox.setSelectedIndex(index);
            }
            index++;
            // With mode not 0 only index 0 is selected and the loop ends.
            if (mode != 0) {
                break;
            }
        }
    }

    /**
     * Draws the entry in the label's own font with the font's name, white on the highlight colour
     * when selected and black on white otherwise.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Font font = (Font) value;
        this.rendererLabel.setText(font.getName());
        this.rendererLabel.setOpaque(true);
        this.rendererLabel.setBackground(isSelected ? SystemColor.textHighlight : Color.white);
        this.rendererLabel.setForeground(isSelected ? Color.white : Color.black);
        return this.rendererLabel;
    }

    public static void main(String[] args) {
        // Opens a standalone modal instance parented to a new JFrame.
        new CharacterMapDialog(new JFrame(), true).show();
    }

    // Forwarders called by the listener classes
    static void fireWindowClosing(CharacterMapDialog dialog, WindowEvent windowEvent) {
        // Each fire method just hands its event to the matching private handler of the given
        // dialog.
        dialog.onWindowClosing(windowEvent);
    }

    static void fireReloadFonts(CharacterMapDialog dialog, ItemEvent itemEvent) {
        dialog.reloadFonts(itemEvent);
    }

    static void fireKeyPressed(CharacterMapDialog dialog, KeyEvent keyEvent) {
        dialog.onKeyPressed(keyEvent);
    }

    static void fireKeyReleased(CharacterMapDialog dialog, KeyEvent keyEvent) {
        dialog.onKeyReleased(keyEvent);
    }

    static void fireMousePressed(CharacterMapDialog dialog, MouseEvent mouseEvent) {
        dialog.onMousePressed(mouseEvent);
    }

    static void fireMouseMoved(CharacterMapDialog dialog, MouseEvent mouseEvent) {
        dialog.onMouseMoved(mouseEvent);
    }

    static void fireMouseReleased(CharacterMapDialog dialog, MouseEvent mouseEvent) {
        dialog.onMouseReleased(mouseEvent);
    }

    static void fireMouseEntered(CharacterMapDialog dialog, MouseEvent mouseEvent) {
        dialog.onMouseEntered(mouseEvent);
    }

    static void fireMouseClicked(CharacterMapDialog dialog, MouseEvent mouseEvent) {
        dialog.onMouseClicked(mouseEvent);
    }

    static void fireClose(CharacterMapDialog dialog, ActionEvent actionEvent) {
        dialog.onClose(actionEvent);
    }

    static void fireInsert(CharacterMapDialog dialog, ActionEvent actionEvent) {
        dialog.onInsert(actionEvent);
    }

    // XORs each character with a repeating five-value key
    private static String decode(String str) {
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        int index = 0;
        if (index < length) do {
            int key;
            // The key repeats every five characters: index 7 gives 7 % 5 = 2, so key 82.
            switch (index % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 122;
                    break;
            }
            // XOR is its own inverse, so running the result through this method again restores the
            // input.
            charArray[index] = (char) (charArray[index] ^ key);
            index++;
        } while (index < length);
        return new String(charArray);
    }
}
