/*
 * Swing window that drives a breathalyzer through a Sade300 component: connecting, logging in with
 * a four-digit password, downloading stored tests into a text report, saving that report to a
 * file, and running maintenance commands after a confirmation. The device object reports its
 * connection state and identification fields as PropertyChangeEvents. etilPropertyChange turns
 * each Estado value into a screen by switching CardLayout cards and showing or hiding the command
 * buttons. Button handlers only send requests to the device, so screen changes after connect or
 * login arrive back through those events. Maintenance commands take two steps: an action button
 * stores an Acao through setAcao and shows a confirmation card, and the prompt button runs the
 * stored Acao.
 */
package user;

import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import sade.SADEDescarga;
import sade.SADEDescargaNew;
import sade.SADEException;
import sade.SADEPasswordException;
import sade.SADEValorMinimoException;
import sade.Sade300;

import user.JImagePanel.JImagePanel;

/**
 * Listens to its own window events so that closing the frame first tells the device to switch off
 * in windowClosing; the other WindowListener methods are empty.
 */
public class Gui extends javax.swing.JFrame implements WindowListener {

    public JProgressBar getjProgressBar1() {
        return jProgressBar1;
    }

    /**
     * Replaces only the field; the bar that initComponents placed in pnlError stays on screen, and
     * later updates go to whichever bar the field holds.
     */
    public void setjProgressBar1(JProgressBar jProgressBar1) {
        this.jProgressBar1 = jProgressBar1;
    }
    
    
    
/**
 * With JProgressBar's default 0–100 range the value reads as a percentage, and the bar's model
 * clamps values outside that range.
 */
public void atualizaBarra(int valor){
    jProgressBar1.setValue(valor);
}

    /**
     * Pending maintenance command: setAcao stores one while showing its confirmation card,
     * btnPromptActionPerformed runs it, and NENHUMA means nothing is pending.
     */
    private enum Acao {

        NENHUMA, APAGA, AJUSTA_HORA, TROCA_SENHA, VALOR_MINIMO
    }
    /**
     * Becomes something other than NENHUMA only while the device is OPERACIONAL, because setAcao
     * checks the state before storing a value.
     */
    private Acao acao = Acao.NENHUMA;
    private javax.swing.JButton btnAjustaHora;
    private javax.swing.JButton btnApagar;
    private javax.swing.JButton btnConectar;
    private javax.swing.JButton btnDescarregar;
    private javax.swing.JButton btnLogar;
    private javax.swing.JButton btnPrompt;
    private javax.swing.JButton btnSalvarDescarga;
    private javax.swing.JButton btnSenha;
    private javax.swing.JButton btnValorImpressao;
    /**
     * Device connection; its property events are the only path by which connection state and
     * identification values reach the labels and cards.
     */
    private Sade300 etil;
    private javax.swing.JLabel etilDataProxCalibragem;
    private javax.swing.JLabel etilHardwareVersao;
    private javax.swing.JLabel etilModelo;
    private javax.swing.JLabel etilNumeroSerie;
    private javax.swing.JLabel etilSoftwareVersao;
    private javax.swing.JLabel etilUnidade;
    /**
     * One chooser is reused for every save, so the file selected last time is still selected when
     * the dialog opens again.
     */
    private javax.swing.JFileChooser fileChooser;
    private javax.swing.JFormattedTextField jFormattedTextField1;
    private javax.swing.JFormattedTextField jFormattedTextField2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Shown only around downloads: the action buttons and the INEXISTENTE state hide it, and
     * btnDescarregarMousePressed shows it at 10.
     */
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JTextArea jTextArea1;
    /**
     * Single status line for the whole window; message() sets its text and colour, and most
     * handlers clear it first.
     */
    private javax.swing.JLabel lblMessage;
    private javax.swing.JLabel lblPrompt;
    private javax.swing.JLabel lblPromptInputPos;
    private javax.swing.JLabel lblPromptInputPre;
    private javax.swing.JLabel lblSenha;
    private javax.swing.JPasswordField newPass;
    private javax.swing.JPasswordField newPassCheck;
    /**
     * Holds the digits after "0," of the minimum print value; its text is sent to the device
     * exactly as typed.
     */
    private javax.swing.JTextField novoValorMinimo;
    private javax.swing.JPasswordField pass;
    private JImagePanel pnlBackground;
    private javax.swing.JPanel pnlBase;
    private javax.swing.JPanel pnlComandos;
    private javax.swing.JPanel pnlDados;
    private javax.swing.JPanel pnlDescarga;
    private javax.swing.JPanel pnlError;
    private javax.swing.JPanel pnlInexistente;
    private javax.swing.JPanel pnlInterface;
    private javax.swing.JPanel pnlLogin;
    private javax.swing.JPanel pnlLoginBox;
    private javax.swing.JPanel pnlLoginHeader;
    private javax.swing.JPanel pnlLoginTexto;
    private javax.swing.JPanel pnlMain;
    private javax.swing.JPanel pnlOperacional;
    private javax.swing.JPanel pnlPrompt;
    private javax.swing.JPanel pnlPromptButtom;
    private javax.swing.JPanel pnlPromptDisplay;
    private javax.swing.JPanel pnlPromptInput;
    private javax.swing.JPanel pnlPromptMargem;
    private javax.swing.JPanel pnlRotulos;
    private javax.swing.JPanel pnlTutorial;
    private javax.swing.JPanel pnlValores;
    private javax.swing.JScrollPane spnlDescarga;
    /**
     * Holds the whole download report; it is left editable, and the save handler writes exactly
     * this text, so any edits the user makes are saved too.
     */
    private javax.swing.JTextArea taDescarga;

    /**
     * Builds the components, then runs the state handler with a synthetic INEXISTENTE event so the
     * window starts in the same layout a real disconnect produces; that handler also makes the
     * frame visible.
     */
    public Gui() {
        initComponents();
        etilPropertyChange(new PropertyChangeEvent(etil, "Estado",
                Sade300.Conexao.INEXISTENTE, Sade300.Conexao.INEXISTENTE));
        // Frame.getFrames() lists the frames this application has created; index 0 is this window
        // when Gui is the first frame made, and registering here lets windowClosing switch the
        // device off.
        getFrames()[0].addWindowListener(this);
        // Centres the window: on a 1366x768 screen with a 720x450 frame, for example, it lands at
        // (323, 159).
        getFrames()[0].setLocation(
                (getToolkit().getScreenSize().width - getWidth()) / 2,
                (getToolkit().getScreenSize().height - getHeight()) / 2);
    }

    /**
     * Same effect as atualizaBarra, reached through the getter.
     */
    public void setvalor(int i) {
    getjProgressBar1().setValue(i);
    }

    /**
     * Builds the component tree in one pass. The keys given to the CardLayout containers here
     * ("cardInexistente", "cardOperacional", "cardLogin", "cardInterfacePrompt", "cardTutorial",
     * "cardDescarga") must match the names passed to show() elsewhere, because show() with an
     * unknown name does nothing.
     */
    private void initComponents() {
        etil = new Sade300();
        fileChooser = new javax.swing.JFileChooser();
        pnlBackground = new JImagePanel();
        pnlMain = new javax.swing.JPanel();
        pnlInexistente = new javax.swing.JPanel();
        jTextArea1 = new javax.swing.JTextArea();
        pnlOperacional = new javax.swing.JPanel();
        pnlBase = new javax.swing.JPanel();
        pnlDados = new javax.swing.JPanel();
        pnlRotulos = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        pnlValores = new javax.swing.JPanel();
        etilModelo = new javax.swing.JLabel();
        etilNumeroSerie = new javax.swing.JLabel();
        etilSoftwareVersao = new javax.swing.JLabel();
        etilHardwareVersao = new javax.swing.JLabel();
        etilUnidade = new javax.swing.JLabel();
        etilDataProxCalibragem = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        pnlInterface = new javax.swing.JPanel();
        pnlLogin = new javax.swing.JPanel();
        pnlLoginBox = new javax.swing.JPanel();
        lblSenha = new javax.swing.JLabel();
        pass = new javax.swing.JPasswordField();
        pnlLoginHeader = new javax.swing.JPanel();
        pnlLoginTexto = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        pnlPrompt = new javax.swing.JPanel();
        pnlPromptMargem = new javax.swing.JPanel();
        pnlPromptDisplay = new javax.swing.JPanel();
        lblPrompt = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        pnlPromptInput = new javax.swing.JPanel();
        lblPromptInputPre = new javax.swing.JLabel();
        newPass = new javax.swing.JPasswordField();
        novoValorMinimo = new javax.swing.JTextField();
        lblPromptInputPos = new javax.swing.JLabel();
        newPassCheck = new javax.swing.JPasswordField();
        pnlPromptButtom = new javax.swing.JPanel();
        btnPrompt = new javax.swing.JButton();
        pnlTutorial = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        jLabel12 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        pnlDescarga = new javax.swing.JPanel();
        spnlDescarga = new javax.swing.JScrollPane();
        taDescarga = new javax.swing.JTextArea();
        btnSalvarDescarga = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jFormattedTextField1 = new javax.swing.JFormattedTextField();
        jFormattedTextField2 = new javax.swing.JFormattedTextField();
        pnlError = new javax.swing.JPanel();
        lblMessage = new javax.swing.JLabel();
        jProgressBar1 = new javax.swing.JProgressBar();
        pnlComandos = new javax.swing.JPanel();
        btnConectar = new javax.swing.JButton();
        btnLogar = new javax.swing.JButton();
        btnDescarregar = new javax.swing.JButton();
        btnApagar = new javax.swing.JButton();
        btnAjustaHora = new javax.swing.JButton();
        btnSenha = new javax.swing.JButton();
        btnValorImpressao = new javax.swing.JButton();

        // Every property event from the device is routed to etilPropertyChange; no other code in
        // this class reacts to the device's state.
        etil.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                etilPropertyChange(evt);
            }
        });

        // GroupLayout must be built on the same container it is then set on; here the device
        // component gets flexible 100-pixel gaps in both directions.
        GroupLayout etilLayout = new GroupLayout(etil);
        etil.setLayout(etilLayout);
        etilLayout.setHorizontalGroup(
                etilLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));
        etilLayout.setVerticalGroup(
                etilLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 100, Short.MAX_VALUE));

        fileChooser.setDialogTitle("Salvar arquivo como...");
        fileChooser.setDialogType(javax.swing.JFileChooser.SAVE_DIALOG);
        // Preselected file for the save dialog; btnSalvarDescargaActionPerformed changes the
        // directory to C:/ before each dialog.
        fileChooser.setSelectedFile(new java.io.File("C:\\Program Files\\NetBeans 8.2\\.txt"));

        // EXIT_ON_CLOSE ends the process once the window closes; window listeners are notified
        // first, which is what lets windowClosing call etil.desliga().
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("SADE 300");
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        setMinimumSize(new java.awt.Dimension(720, 450));
        setName("frmMain");
        // Not resizable, because the background and several children use fixed sizes and absolute
        // bounds laid out for 720x450.
        setResizable(false);
        getContentPane().setLayout(new java.awt.CardLayout());

        pnlBackground.setBackground(java.awt.Color.WHITE);
        // The background image is loaded from the classpath under /user.
        pnlBackground.setImage(new ImageIcon(getClass().getResource("/user/fundo2.jpg")));
        pnlBackground.setMaximumSize(new java.awt.Dimension(720, 450));
        pnlBackground.setMinimumSize(new java.awt.Dimension(720, 450));
        pnlBackground.setPreferredSize(new java.awt.Dimension(720, 450));
        pnlBackground.setLayout(new java.awt.BorderLayout());

        pnlMain.setMaximumSize(new java.awt.Dimension(32767, 320));
        pnlMain.setMinimumSize(new java.awt.Dimension(0, 320));
        pnlMain.setOpaque(false);
        pnlMain.setPreferredSize(new java.awt.Dimension(655, 320));
        // Container for the two top-level screens, disconnected and operational; the 10 and 7 are
        // the horizontal and vertical gaps around the card that is shown.
        pnlMain.setLayout(new java.awt.CardLayout(10, 7));

        pnlInexistente.setOpaque(false);
        pnlInexistente.setLayout(new java.awt.CardLayout());

        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        // Instruction text for the disconnected card: the user waits for the device's self-test
        // and its "SOPRAR >>" display before clicking Conectar.
        jTextArea1.setText("Instruções para uso:\n\n- Ligue o bafômetro e espere o autoteste.\n\n- Quando o display mostrar \"SOPRAR >>\" clique no botão Conectar");
        jTextArea1.setOpaque(false);
        pnlInexistente.add(jTextArea1, "card2");

        pnlMain.add(pnlInexistente, "cardInexistente");

        pnlOperacional.setMaximumSize(new java.awt.Dimension(655, 301));
        pnlOperacional.setMinimumSize(new java.awt.Dimension(655, 301));
        pnlOperacional.setOpaque(false);

        pnlBase.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.BLACK));
        pnlBase.setMaximumSize(new java.awt.Dimension(200, 300));
        pnlBase.setMinimumSize(new java.awt.Dimension(200, 300));
        pnlBase.setOpaque(false);
        pnlBase.setPreferredSize(new java.awt.Dimension(200, 300));
        pnlBase.setLayout(new java.awt.BorderLayout());

        pnlDados.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        pnlDados.setMaximumSize(new java.awt.Dimension(300, 220));
        pnlDados.setMinimumSize(new java.awt.Dimension(300, 220));
        pnlDados.setOpaque(false);
        pnlDados.setLayout(new java.awt.BorderLayout());

        pnlRotulos.setOpaque(false);
        // Labels on the left and values on the right sit in two separate vertical boxes, so each
        // label lines up with its value only because both sides use the same 10-pixel bottom
        // border and one line of text.
        pnlRotulos.setLayout(new javax.swing.BoxLayout(pnlRotulos, javax.swing.BoxLayout.Y_AXIS));

        jLabel1.setText("Modelo:");
        jLabel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlRotulos.add(jLabel1);

        jLabel2.setText("Número de série:");
        jLabel2.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlRotulos.add(jLabel2);

        jLabel3.setText("Versão de software:");
        jLabel3.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlRotulos.add(jLabel3);

        jLabel4.setText("Versão de hardware:");
        jLabel4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlRotulos.add(jLabel4);

        jLabel6.setText("Unidade:");
        jLabel6.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlRotulos.add(jLabel6);

        jLabel5.setText("Próxima calibração:");
        jLabel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlRotulos.add(jLabel5);

        pnlDados.add(pnlRotulos, java.awt.BorderLayout.WEST);

        pnlValores.setOpaque(false);
        pnlValores.setLayout(new javax.swing.BoxLayout(pnlValores, javax.swing.BoxLayout.Y_AXIS));

        etilModelo.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        // Placeholder texts like this stay on screen until the matching property event ("Modelo",
        // "Serial" and the rest) delivers the real value.
        etilModelo.setText("jLabel7");
        etilModelo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlValores.add(etilModelo);

        etilNumeroSerie.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        etilNumeroSerie.setText("jLabel8");
        etilNumeroSerie.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlValores.add(etilNumeroSerie);

        etilSoftwareVersao.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        etilSoftwareVersao.setText("jLabel9");
        etilSoftwareVersao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlValores.add(etilSoftwareVersao);

        etilHardwareVersao.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        etilHardwareVersao.setText("jLabel10");
        etilHardwareVersao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlValores.add(etilHardwareVersao);

        etilUnidade.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        etilUnidade.setText("jLabel12");
        etilUnidade.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlValores.add(etilUnidade);

        etilDataProxCalibragem.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        etilDataProxCalibragem.setText("jLabel11");
        etilDataProxCalibragem.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0));
        pnlValores.add(etilDataProxCalibragem);

        pnlDados.add(pnlValores, java.awt.BorderLayout.EAST);

        pnlBase.add(pnlDados, java.awt.BorderLayout.NORTH);

        jLabel7.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/user/baf.png")));
        pnlBase.add(jLabel7, java.awt.BorderLayout.CENTER);

        pnlOperacional.add(pnlBase);

        pnlInterface.setMaximumSize(new java.awt.Dimension(450, 300));
        pnlInterface.setMinimumSize(new java.awt.Dimension(450, 300));
        pnlInterface.setOpaque(false);
        pnlInterface.setPreferredSize(new java.awt.Dimension(480, 300));
        // Right-hand card container holding the login, confirmation prompt, tutorial, download
        // report and date/time field cards; setAcao and etilPropertyChange choose between them.
        pnlInterface.setLayout(new java.awt.CardLayout());

        pnlLogin.setMinimumSize(new java.awt.Dimension(186, 50));
        pnlLogin.setOpaque(false);
        pnlLogin.setPreferredSize(new java.awt.Dimension(186, 50));
        pnlLogin.setLayout(new java.awt.BorderLayout());

        pnlLoginBox.setOpaque(false);

        lblSenha.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblSenha.setText("Digite a senha (4 números):");
        pnlLoginBox.add(lblSenha);

        pass.setColumns(4);
        // The document class is given 4, matching the four-digit password the label asks for.
        pass.setDocument(new NumbersPlainDocument(4));
        pass.setMaximumSize(new java.awt.Dimension(38, 20));
        pass.setMinimumSize(new java.awt.Dimension(38, 20));
        // Pressing Enter in the password field triggers the same login as the Logar button.
        pass.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                passKeyPressed(evt);
            }
        });
        pnlLoginBox.add(pass);

        pnlLogin.add(pnlLoginBox, java.awt.BorderLayout.SOUTH);

        pnlLoginHeader.setMaximumSize(new java.awt.Dimension(32767, 150));
        pnlLoginHeader.setMinimumSize(new java.awt.Dimension(0, 150));
        pnlLoginHeader.setOpaque(false);
        // Empty spacer 150 pixels high that pushes the password box toward the bottom of the login
        // card.
        pnlLoginHeader.setPreferredSize(new java.awt.Dimension(100, 150));

        GroupLayout pnlLoginHeaderLayout = new GroupLayout(pnlLoginHeader);
        pnlLoginHeader.setLayout(pnlLoginHeaderLayout);
        pnlLoginHeaderLayout.setHorizontalGroup(
                pnlLoginHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 480, Short.MAX_VALUE));
        pnlLoginHeaderLayout.setVerticalGroup(
                pnlLoginHeaderLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 150, Short.MAX_VALUE));

        pnlLogin.add(pnlLoginHeader, java.awt.BorderLayout.NORTH);

        pnlLoginTexto.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));
        pnlLogin.add(pnlLoginTexto, java.awt.BorderLayout.LINE_START);

        jLabel8.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel8.setText("<html><center>Para prosseguir é necessário a senha do produto.<br>Informe-a e clique no botão <i>Logar</i>.</center></html>");
        pnlLogin.add(jLabel8, java.awt.BorderLayout.CENTER);

        pnlInterface.add(pnlLogin, "cardLogin");

        pnlPrompt.setOpaque(false);
        // Two equal rows: an empty spacer on top, and the question, inputs and confirm button
        // below.
        pnlPrompt.setLayout(new java.awt.GridLayout(2, 1));

        pnlPromptMargem.setOpaque(false);

        GroupLayout pnlPromptMargemLayout = new GroupLayout(pnlPromptMargem);
        pnlPromptMargem.setLayout(pnlPromptMargemLayout);
        pnlPromptMargemLayout.setHorizontalGroup(
                pnlPromptMargemLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 480, Short.MAX_VALUE));
        pnlPromptMargemLayout.setVerticalGroup(
                pnlPromptMargemLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 150, Short.MAX_VALUE));

        pnlPrompt.add(pnlPromptMargem);

        pnlPromptDisplay.setOpaque(false);
        pnlPromptDisplay.setLayout(new java.awt.BorderLayout());

        lblPrompt.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblPrompt.setText("jLabel8");
        pnlPromptDisplay.add(lblPrompt, java.awt.BorderLayout.CENTER);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));

        pnlPromptInput.setOpaque(false);
        pnlPromptInput.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        lblPromptInputPre.setText("lblPromptInputPre");
        pnlPromptInput.add(lblPromptInputPre);

        // The three input fields start visible; setAcao hides them all and then shows only the
        // ones the current action needs.
        newPass.setColumns(4);
        newPass.setDocument(new NumbersPlainDocument(4));
        newPass.setMaximumSize(new java.awt.Dimension(38, 20));
        newPass.setMinimumSize(new java.awt.Dimension(38, 20));
        pnlPromptInput.add(newPass);

        novoValorMinimo.setColumns(2);
        // Two digits, read as the hundredths after the "0," shown in lblPromptInputPre; for
        // example "07" means 0,07.
        novoValorMinimo.setDocument(new NumbersPlainDocument(2));
        pnlPromptInput.add(novoValorMinimo);

        lblPromptInputPos.setText("lblPromptInputPos");
        pnlPromptInput.add(lblPromptInputPos);

        newPassCheck.setColumns(4);
        newPassCheck.setDocument(new NumbersPlainDocument(4));
        newPassCheck.setMaximumSize(new java.awt.Dimension(38, 20));
        newPassCheck.setMinimumSize(new java.awt.Dimension(38, 20));
        pnlPromptInput.add(newPassCheck);

        jPanel1.add(pnlPromptInput);

        pnlPromptButtom.setOpaque(false);

        btnPrompt.setText("jButton1");
        btnPrompt.setOpaque(false);
        // This single button confirms whichever action is stored in acao.
        btnPrompt.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPromptActionPerformed(evt);
            }
        });
        pnlPromptButtom.add(btnPrompt);

        jPanel1.add(pnlPromptButtom);

        pnlPromptDisplay.add(jPanel1, java.awt.BorderLayout.SOUTH);

        pnlPrompt.add(pnlPromptDisplay);

        pnlInterface.add(pnlPrompt, "cardInterfacePrompt");

        pnlTutorial.setOpaque(false);
        // Absolute positioning: each help line has fixed bounds inside a 470-pixel-wide area, and
        // the mouse-move handlers show one of jLabel9 to jLabel13 at a time.
        pnlTutorial.setLayout(null);

        jLabel10.setText("<html> <li><b>Descarregar dados</b>: Lê os dados do bafômetro para o computador.</li>  </html>");
        pnlTutorial.add(jLabel10);
        jLabel10.setBounds(0, 0, 470, 40);

        jLabel9.setText("<html> <ul>\t<li><b>Valor mínimo para impressão</b>: Altera o valor mínimo para que, em campo, o teste seja impresso.</li> </ul></html>");
        jLabel9.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
        jLabel9.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 300));
        jLabel9.setMinimumSize(new java.awt.Dimension(115, 300));
        jLabel9.setPreferredSize(new java.awt.Dimension(499, 300));
        pnlTutorial.add(jLabel9);
        jLabel9.setBounds(0, 190, 470, 50);

        jLabel11.setText("<html> <li><b>Apagar dados</b>: Apaga os dados do bafômetro, certifique-se de tê-los descarregados anteriormente.</li> </html>");
        pnlTutorial.add(jLabel11);
        jLabel11.setBounds(0, 50, 470, 50);

        jLabel12.setText("<html> <li><b>Ajustar data e hora</b>: Sincroniza o horário do bafômetro com o do computador.</li>  </html>");
        pnlTutorial.add(jLabel12);
        jLabel12.setBounds(0, 100, 470, 40);

        jLabel13.setText("<html> <li><b>Alterar senha</b>: Altera a senha do bafômetro.</li> </html>");
        pnlTutorial.add(jLabel13);
        jLabel13.setBounds(0, 140, 430, 40);

        jLabel14.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        // Download notice; it is shown when the download button is pressed and hidden again once
        // the report is built.
        jLabel14.setText("<html> <center> <b>  Descarregando  Memória... Por  favor,  aguarde...   </b> </center> </html>");
        pnlTutorial.add(jLabel14);
        jLabel14.setBounds(30, 240, 300, 50);

        pnlInterface.add(pnlTutorial, "cardTutorial");

        pnlDescarga.setLayout(new java.awt.BorderLayout());

        taDescarga.setColumns(20);
        // Monospaced so the tab-separated report columns keep even character widths.
        taDescarga.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        taDescarga.setRows(5);
        taDescarga.setMinimumSize(new java.awt.Dimension(15, 21));
        spnlDescarga.setViewportView(taDescarga);

        pnlDescarga.add(spnlDescarga, java.awt.BorderLayout.CENTER);

        btnSalvarDescarga.setText("Salvar em arquivo de texto");
        btnSalvarDescarga.setOpaque(false);
        btnSalvarDescarga.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarDescargaActionPerformed(evt);
            }
        });
        pnlDescarga.add(btnSalvarDescarga, java.awt.BorderLayout.SOUTH);

        pnlInterface.add(pnlDescarga, "cardDescarga");

        jPanel2.setName("pnlTutorial2");
        jPanel2.setOpaque(false);

        try
        {
            // In MaskFormatter, '#' accepts one digit, so this field takes HH:MM-shaped input; the
            // constructor throws ParseException only for a malformed mask.
            MaskFormatter mask =new MaskFormatter("##:##");
            DefaultFormatterFactory tmp=new DefaultFormatterFactory(mask);
            jFormattedTextField1.setFormatterFactory(tmp);
        }
        catch(ParseException ex)
        {
        ex.printStackTrace();
        }

        try
        {
            // Same kind of digit mask, shaped as DD/MM/YYYY.
            MaskFormatter mask =new MaskFormatter("##/##/####");
            DefaultFormatterFactory tmp=new DefaultFormatterFactory(mask);
            jFormattedTextField2.setFormatterFactory(tmp);
        }
        catch(ParseException ex)
        {
            ex.printStackTrace();
        }

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Right-aligns both formatted fields with a flexible left gap of at least 333 pixels and a
        // fixed 85-pixel right margin.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(333, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(jFormattedTextField1, GroupLayout.Alignment.LEADING)
                .addComponent(jFormattedTextField2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 62, Short.MAX_VALUE))
                .addGap(85, 85, 85))
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(160, 160, 160)
                .addComponent(jFormattedTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jFormattedTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(89, Short.MAX_VALUE))
                );

        pnlInterface.add(jPanel2, "card6");

        pnlOperacional.add(pnlInterface);

        pnlMain.add(pnlOperacional, "cardOperacional");

        pnlBackground.add(pnlMain, java.awt.BorderLayout.NORTH);

        pnlError.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 30));
        pnlError.setMinimumSize(new java.awt.Dimension(95, 28));
        pnlError.setOpaque(false);
        pnlError.setPreferredSize(new java.awt.Dimension(95, 28));
        // Absolute layout: the message spans the full 720-pixel width at the top, and the progress
        // bar sits below it, starting at x=60.
        pnlError.setLayout(null);

        lblMessage.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
        lblMessage.setForeground(java.awt.Color.RED);
        lblMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pnlError.add(lblMessage);
        lblMessage.setBounds(0, 0, 720, 30);

        jProgressBar1.setForeground(new java.awt.Color(102, 102, 255));
        // Draws the percentage text on the bar.
        jProgressBar1.setStringPainted(true);
        pnlError.add(jProgressBar1);
        jProgressBar1.setBounds(60, 40, 590, 30);

        pnlBackground.add(pnlError, java.awt.BorderLayout.CENTER);

        pnlComandos.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        pnlComandos.setMinimumSize(new java.awt.Dimension(669, 20));
        pnlComandos.setOpaque(false);
        pnlComandos.setPreferredSize(new java.awt.Dimension(753, 60));

        // This text is replaced by "Conectar" as soon as the constructor's INEXISTENTE event runs,
        // and set back to "Desligar" for the other states.
        btnConectar.setText("Desligar");
        btnConectar.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        btnConectar.setMaximumSize(new java.awt.Dimension(300, 50));
        btnConectar.setMinimumSize(new java.awt.Dimension(30, 50));
        btnConectar.setOpaque(false);
        btnConectar.setPreferredSize(new java.awt.Dimension(100, 50));
        btnConectar.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        btnConectar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConectarActionPerformed(evt);
            }
        });
        pnlComandos.add(btnConectar);

        btnLogar.setText("Logar");
        btnLogar.setMaximumSize(new java.awt.Dimension(300, 30));
        btnLogar.setMinimumSize(new java.awt.Dimension(30, 30));
        btnLogar.setOpaque(false);
        btnLogar.setPreferredSize(new java.awt.Dimension(80, 50));
        btnLogar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLogarActionPerformed(evt);
            }
        });
        pnlComandos.add(btnLogar);

        btnDescarregar.setText("<html><center>Descarregar<br>memória</center></html>");
        btnDescarregar.setMaximumSize(new java.awt.Dimension(300, 30));
        btnDescarregar.setMinimumSize(new java.awt.Dimension(30, 30));
        btnDescarregar.setOpaque(false);
        btnDescarregar.setPreferredSize(new java.awt.Dimension(100, 50));
        // Three listeners with separate jobs: hovering shows the help line, pressing the mouse
        // shows the busy notice and progress bar, and the action event performs the download.
        // Swing fires the press before the action, which fires on release.
        btnDescarregar.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                btnDescarregarMouseMoved(evt);
            }
        });
        btnDescarregar.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mousePressed(java.awt.event.MouseEvent evt) {
                btnDescarregarMousePressed(evt);
            }
        });
        btnDescarregar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDescarregarActionPerformed(evt);
            }
        });
        pnlComandos.add(btnDescarregar);

        btnApagar.setText("<html><center>Apagar<br>dados</center></html>");
        btnApagar.setMaximumSize(new java.awt.Dimension(300, 30));
        btnApagar.setMinimumSize(new java.awt.Dimension(30, 30));
        btnApagar.setOpaque(false);
        btnApagar.setPreferredSize(new java.awt.Dimension(80, 50));
        btnApagar.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                btnApagarMouseMoved(evt);
            }
        });
        btnApagar.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mousePressed(java.awt.event.MouseEvent evt) {
                btnApagarMousePressed(evt);
            }
        });
        btnApagar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnApagarActionPerformed(evt);
            }
        });
        pnlComandos.add(btnApagar);

        btnAjustaHora.setText("<html><center>Ajustar<br>data e hora</center></html>");
        btnAjustaHora.setMaximumSize(new java.awt.Dimension(300, 30));
        btnAjustaHora.setMinimumSize(new java.awt.Dimension(30, 30));
        btnAjustaHora.setOpaque(false);
        btnAjustaHora.setPreferredSize(new java.awt.Dimension(100, 50));
        btnAjustaHora.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                btnAjustaHoraMouseMoved(evt);
            }
        });
        btnAjustaHora.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAjustaHoraActionPerformed(evt);
            }
        });
        pnlComandos.add(btnAjustaHora);

        btnSenha.setText("<html><center>Alterar<br>senha</center></html>");
        btnSenha.setMaximumSize(new java.awt.Dimension(300, 30));
        btnSenha.setMinimumSize(new java.awt.Dimension(30, 30));
        btnSenha.setOpaque(false);
        btnSenha.setPreferredSize(new java.awt.Dimension(80, 50));
        btnSenha.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                btnSenhaMouseMoved(evt);
            }
        });
        btnSenha.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSenhaActionPerformed(evt);
            }
        });
        pnlComandos.add(btnSenha);

        btnValorImpressao.setText("<html><center>Valor mínimo p/ impressão</center><html>");
        btnValorImpressao.setMaximumSize(new java.awt.Dimension(300, 30));
        btnValorImpressao.setMinimumSize(new java.awt.Dimension(30, 30));
        btnValorImpressao.setOpaque(false);
        btnValorImpressao.setPreferredSize(new java.awt.Dimension(110, 50));
        btnValorImpressao.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                btnValorImpressaoMouseMoved(evt);
            }
        });
        btnValorImpressao.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnValorImpressaoActionPerformed(evt);
            }
        });
        pnlComandos.add(btnValorImpressao);

        pnlBackground.add(pnlComandos, java.awt.BorderLayout.SOUTH);

        // The background panel is the frame's only card, so it is always the one shown.
        getContentPane().add(pnlBackground, "card2");

        pack();
    }

/**
 * Acts as Connect or Disconnect depending on the device state: from INEXISTENTE it searches for
 * the device, and from any other state it switches it off. It changes no widgets itself; the
 * screen follows from the state event the device fires.
 */
private void btnConectarActionPerformed(java.awt.event.ActionEvent evt){
 message("", false);
        switch (etil.getEstado()) {
            case INEXISTENTE:
                // A false result means no device was found, and the only change made here is the
                // warning.
                if(!etil.localizaEtilometro()){
                 message("Bafômetro não localizado, verifique os cabos e siga o procedimento descrito acima.", true);
                }
            break;
            default:
                etil.desliga();
            break;
        }
}

/**
 * Does nothing unless the connection is ESTABELECIDO. A false login result and a thrown
 * SADEException both end as a red message; the move to the operational screen happens only when an
 * Estado event reports OPERACIONAL.
 */
private void btnLogarActionPerformed(java.awt.event.ActionEvent evt){
        message("", false);
        if(etil.getEstado() == Sade300.Conexao.ESTABELECIDO){
            try{
                // getPassword returns a char array, and String.valueOf turns it into the text sent
                // to the device.
                if(!etil.login(String.valueOf(pass.getPassword())))
                    message("Senha incorreta, recomece o processo.", true);
            } catch (SADEException ex){
                message(ex.getMessage(), true);
            }
        }
}
/**
 * Central dispatcher for device events, also called directly by the constructor. For "Estado" the
 * new value must be a Sade300.Conexao and selects the screen; the other known names carry a String
 * placed in the matching label, "TimeOUT" only shows a warning, and any other name is ignored.
 */
private void etilPropertyChange(java.beans.PropertyChangeEvent evt){
        // The whole switch is the body of this if, so the else chain after it binds to this if; an
        // Estado value with no case below leaves the screen unchanged.
        if(evt.getPropertyName().equals("Estado"))
        switch((Sade300.Conexao) evt.getNewValue()){
            case INEXISTENTE:
                ((CardLayout) pnlMain.getLayout()).show(pnlMain, "cardInexistente");
                btnConectar.requestFocus();
                pass.setFocusable(true);
                btnConectar.setText("Conectar");
                btnLogar.setVisible(false);
                btnDescarregar.setVisible(false);
                btnApagar.setVisible(false);
                btnAjustaHora.setVisible(false);
                btnSenha.setVisible(false);
                btnValorImpressao.setVisible(false);
                pass.setText("");
                getjProgressBar1().setVisible(false);
                jLabel9.setVisible(false);
                jLabel10.setVisible(false);
                jLabel11.setVisible(false);
                jLabel12.setVisible(false);
                jLabel13.setVisible(false);
                jLabel14.setVisible(false);
                
                // The window icon is loaded from /user/icone.png on the classpath each time this
                // state is entered.
                ImageIcon icone = new ImageIcon(getClass().getResource("/user/icone.png"));
                setIconImage(icone.getImage());

                // Makes the frame visible; the constructor relies on this, and main calls
                // setVisible again afterwards.
                setVisible(true);
                break;

            case ESTABELECIDO:
                ((CardLayout) pnlMain.getLayout()).show(pnlMain, "cardOperacional");
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardLogin");
                pass.requestFocus();
                btnConectar.setText("Desligar");
                btnLogar.setVisible(true);
                btnDescarregar.setVisible(false);
                btnApagar.setVisible(false);
                btnAjustaHora.setVisible(false);
                btnSenha.setVisible(false);
                btnValorImpressao.setVisible(false);
                pnlLogin.setVisible(true);
                break;

            case OPERACIONAL:
                ((CardLayout) pnlMain.getLayout()).show(pnlMain, "cardOperacional");
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardTutorial");
                setAcao(Acao.NENHUMA);
                btnConectar.setText("Desligar");
                btnLogar.setVisible(false);
                btnDescarregar.setVisible(true);
                btnApagar.setVisible(true);
                btnAjustaHora.setVisible(true);
                btnSenha.setVisible(true);
                btnValorImpressao.setVisible(true);
                pnlLogin.setVisible(false);
                break;
        }
        else
        if(evt.getPropertyName().equals("Modelo"))         etilModelo.setText((String) evt.getNewValue());
        else
        if(evt.getPropertyName().equals("Serial"))         etilNumeroSerie.setText((String) evt.getNewValue());
        else
        if(evt.getPropertyName().equals("SoftwareVersao")) etilSoftwareVersao.setText((String) evt.getNewValue());
        else
        if(evt.getPropertyName().equals("HardwareVersao")) etilHardwareVersao.setText((String) evt.getNewValue());
        else
        if(evt.getPropertyName().equals("ProximaCalibragem")) etilDataProxCalibragem.setText((String) evt.getNewValue());
        else
        if(evt.getPropertyName().equals("Unidade")) etilUnidade.setText((String) evt.getNewValue());
        else
        if(evt.getPropertyName().equals("TimeOUT")) message("Tempo excedido! Recomeçe o processo.", true);
    }
/**
 * Downloads the stored tests, renders them as a text report in taDescarga, switches to the report
 * card and sets the progress bar. The first character of the software version picks the format:
 * "5" uses descargaDeDadosNovo, with calibration, mode, operator and subject columns and the
 * statistics getters ending in N; any other value uses descargaDeDados with number, value, time
 * and date only. The version must be non-null and non-empty for substring(0, 1).
 */
private void btnDescarregarActionPerformed(java.awt.event.ActionEvent evt) {
    if (etil.getSoftwareVersao().substring(0, 1).equals("5")) {
        int peganum = 0;
        int conta = 0;
        int somames = 0;
        int somamin = 0;
        String zeramin = "";
        int somahora = 0;
        String zerahora = "";
        // Outside OPERACIONAL nothing is downloaded and no message is shown.
        if (etil.getEstado() == Sade300.Conexao.OPERACIONAL) {
            try {
                // The device call comes before any text is written, so if it throws, the report
                // area keeps its previous contents and the card is not switched.
                SADEDescargaNew tmpN = etil.descargaDeDadosNovo();
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the + 1; the header uses the computer's
                // clock at download time, not the device's.
                somames = calendar.get(Calendar.MONTH) + 1;
                somamin = calendar.get(Calendar.MINUTE);
                somahora = calendar.get(Calendar.HOUR_OF_DAY);
                // Only the hour and minute get a leading zero: at 9:05 the header shows 09:05,
                // while the day and month print without padding.
                if (somamin < 10) {
                    zeramin = "0";
                }
                if (somahora < 10) {
                    zerahora = "0";
                }
                // Platform line separator, so the saved file uses the local line ending.
                String eol = System.getProperty("line.separator");
                taDescarga.setText(eol);
                taDescarga.append("\t    EMPRESA MODELO S.A." + eol + eol + eol);
                taDescarga.append("  \u00a0\u00a0\u00a0\u00a0    ");
                taDescarga.append(calendar.get(Calendar.DAY_OF_MONTH) + "/" + somames + "/" + calendar.get(Calendar.YEAR));
                taDescarga.append("                 ");
                taDescarga.append(zerahora + calendar.get(Calendar.HOUR_OF_DAY) + ":" + zeramin + calendar.get(Calendar.MINUTE) + eol + eol);
                taDescarga.append("        RESULTADO DOS TESTES DE ALCOOLEMIA POR ETILÔMETRO" + eol + eol);
                taDescarga.append("Equip. Mod.: " + etil.getModelo() + "     Num Serie: " + etil.getSerial() + "    Unid. Medida: " + etil.getUnidade() + eol);
                taDescarga.append("Software: " + etil.getSoftwareVersao() + "           Hardware:  " + etil.getHardwareVersao() + "     Prox. Calib.: " + etil.getProximaCalibragem() + eol);
                taDescarga.append("Aprov.  INMETRO: 158/03" + eol + eol);
                taDescarga.append("-------------------------------------------------------------------------------------------------------------" + eol);
                taDescarga.append("\tN.TESTE\tVALOR\tHORA\t DATA\t       PROX.CALIB.\tMODO\tID OPERADOR\t         ID EXAMINADO" + eol);
                taDescarga.append("-------------------------------------------------------------------------------------------------------------" + eol);
                taDescarga.append("");
                // Rows count down from the device's test number: with getNumeroTeste() = 120 and
                // three records, the lines read 120, 119 and 118, so record 0 gets the highest
                // number.
                for (int i = 0; i
                        <
                        tmpN.
                        size(); i++) {
                    // In the operator and subject columns, the id type and the id are joined with
                    // no separator between them.
                    taDescarga.append("\t" + (tmpN.getNumeroTeste() - i) + "\t" + tmpN.getData(i).getValorN() + "\t" + tmpN.getData(i).getHoraN() + "\t" + tmpN.getData(i).getDataN() + "\t" + tmpN.getData(i).getProx_calib() + "\t" + tmpN.getData(i).getTexto_manual() + "\t" + tmpN.getData(i).getTipo_id_op() + tmpN.getData(i).getId_op() + "\t" + tmpN.getData(i).getTipo_id_ex() + tmpN.getData(i).getId_ex() + eol);
                }
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardDescarga");
                taDescarga.append("-----------------------------------------------------------------" + eol);
                taDescarga.append(eol);
                taDescarga.append("-------------------------Estatisticas----------------------------" + eol);
                // The statistics come from the device object's getters, not from counting the rows
                // above.
                taDescarga.append("Número total de testes: " + etil.getTestesN() + eol + eol);
                taDescarga.append("Testes passivos: " + etil.getTeste_passivoN() + "(" + etil.getPorcent_passivoN() + "%)" + eol);
                taDescarga.append("Teste passivo negativo: " + etil.getTeste_passivo_negativoN() + "(" + etil.getPorcent_pass_negN() + "%)" + eol);
                taDescarga.append("Testes passivos positivos: " + etil.getTeste_passivo_positivoN() + "(" + etil.getPorcent_pass_posN() + "%)" + eol + eol);
                taDescarga.append("Testes feitos: " + etil.getTeste_feitoN() + "(" + etil.getPorcent_testefeitoN() + "%)" + eol);
                taDescarga.append("Testes com valor zero: " + etil.getTeste_zeroN() + "(" + etil.getPorcent_testezeroN() + "%)" + eol);
                taDescarga.append("Testes com valor até 0,13: " + etil.getTeste_zero10N() + "(" + etil.getPorcent_teste10N() + "%)" + eol);
                taDescarga.append("Testes entre 0,14 e 0,33: " + etil.getTeste_zero30N() + "(" + etil.getPorcent_teste30N() + "%)" + eol);
                taDescarga.append("Testes maiores que 0,33: " + etil.getTeste_maiorN() + "(" + etil.getPorcent_testemaiorN() + "%)" + eol + eol);
                taDescarga.append("Testes que foram recusados: " + etil.getTeste_recusaN() + "(" + etil.getPorcent_recusaN() + "%)");
                // Progress value: at 2046 tests or more it is numeroTeste * 100 / 2046, so 2046
                // gives 100 and 4092 gives 200, which the bar clamps to 100; below 2046 any
                // positive count gives 100, for example 500 * 100 / 500.
                peganum = tmpN.getNumeroTeste();
                if (peganum >= 2046) {
                    conta = peganum * 100 / 2046;
                    this.getjProgressBar1().setValue(conta);
                    // Hides the busy notice that was shown on mouse press.
                    jLabel14.setVisible(false);
                    somahora = 0;
                    somames = 0;
                    somamin = 0;
                    zerahora = "";
                    zeramin = "";
                } else {
                    // an empty memory counts as a finished download
                    conta = peganum > 0 ? peganum * 100 / peganum : 100;
                    this.getjProgressBar1().setValue(conta);
                    jLabel14.setVisible(false);
                    somahora = 0;
                    somames = 0;
                    somamin = 0;
                    zerahora = "";
                    zeramin = "";
                }
                spnlDescarga.setAlignmentY(JScrollPane.TOP_ALIGNMENT);
            } catch (SADEException ex) {
                message(ex.getMessage(), true);
            }
        }
    } else {
        int peganum = 0;
        int conta = 0;
        int somames = 0;
        int somamin = 0;
        String zeramin = "";
        int somahora = 0;
        String zerahora = "";
        if (etil.getEstado() == Sade300.Conexao.OPERACIONAL) {
            try {
                // As in the newer format, the download call runs before the report area is
                // cleared.
                SADEDescarga tmp = etil.descargaDeDados();
                Calendar calendar = Calendar.getInstance();
                somames = calendar.get(Calendar.MONTH) + 1;
                somamin = calendar.get(Calendar.MINUTE);
                somahora = calendar.get(Calendar.HOUR_OF_DAY);
                if (somamin < 10) {
                    zeramin = "0";
                }
                if (somahora < 10) {
                    zerahora = "0";
                }
                String eol = System.getProperty("line.separator");
                taDescarga.setText(eol);
                taDescarga.append("\t    EMPRESA MODELO S.A." + eol + eol + eol);
                taDescarga.append("  \u00a0\u00a0\u00a0\u00a0    ");
                taDescarga.append(calendar.get(Calendar.DAY_OF_MONTH) + "/" + somames + "/" + calendar.get(Calendar.YEAR));
                taDescarga.append("                 ");
                taDescarga.append(zerahora + calendar.get(Calendar.HOUR_OF_DAY) + ":" + zeramin + calendar.get(Calendar.MINUTE) + eol + eol);
                taDescarga.append("        RESULTADO DOS TESTES DE ALCOOLEMIA POR ETILÔMETRO" + eol + eol);
                taDescarga.append("Equip. Mod.: " + etil.getModelo() + "     Num Serie: " + etil.getSerial() + "    Unid. Medida: " + etil.getUnidade() + eol);
                taDescarga.append("Software: " + etil.getSoftwareVersao() + "           Hardware:  " + etil.getHardwareVersao() + "     Prox. Calib.: " + etil.getProximaCalibragem() + eol);
                taDescarga.append("Aprov.  INMETRO: 158/03" + eol + eol);
                taDescarga.append("-----------------------------------------------------------------" + eol);
                taDescarga.append("\tN.TESTE\tVALOR\tHORA\tDATA" + eol);
                taDescarga.append("-----------------------------------------------------------------" + eol);
                taDescarga.append("");
                for (
                        int i = 0; i
                                <
                                tmp.
                                size(); i++) {
                    // Rows are numbered downward from getNumeroTeste(), exactly as in the newer
                    // format.
                    taDescarga.append("\t" + (tmp.getNumeroTeste() - i) + "\t" + tmp.getData(i).getValor() + "\t" + tmp.getData(i).getHora() + "\t" + tmp.getData(i).getData() + eol);
                }
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardDescarga");
                taDescarga.append("-----------------------------------------------------------------" + eol);
                taDescarga.append(eol);
                taDescarga.append("-------------------------Estatisticas----------------------------" + eol);
                taDescarga.append("Número total de testes: " + etil.getTestes() + eol + eol);
                taDescarga.append("Testes passivos: " + etil.getTeste_passivo() + "(" + etil.getPorcent_passivo() + "%)" + eol);
                taDescarga.append("Teste passivo negativo: " + etil.getTeste_passivo_negativo() + "(" + etil.getPorcent_pass_neg() + "%)" + eol);
                taDescarga.append("Testes passivos positivos: " + etil.getTeste_passivo_positivo() + "(" + etil.getPorcent_pass_pos() + "%)" + eol + eol);
                taDescarga.append("Testes feitos: " + etil.getTeste_feito() + "(" + etil.getPorcent_testefeito() + "%)" + eol);
                taDescarga.append("Testes com valor zero: " + etil.getTeste_zero() + "(" + etil.getPorcent_testezero() + "%)" + eol);
                taDescarga.append("Testes com valor até 0,13: " + etil.getTeste_zero10() + "(" + etil.getPorcent_teste10() + "%)" + eol);
                taDescarga.append("Testes entre 0,14 e 0,33: " + etil.getTeste_zero30() + "(" + etil.getPorcent_teste30() + "%)" + eol);
                taDescarga.append("Testes maiores que 0,33: " + etil.getTeste_maior() + "(" + etil.getPorcent_testemaior() + "%)" + eol + eol);
                taDescarga.append("Testes que foram recusados: " + etil.getTeste_recusa() + "(" + etil.getPorcent_recusa() + "%)");
                // Same progress rule as the newer format.
                peganum = tmp.getNumeroTeste();
                if (peganum >= 2046) {
                    conta = peganum * 100 / 2046;
                    this.getjProgressBar1().setValue(conta);
                    jLabel14.setVisible(false);
                    somahora = 0;
                    somames = 0;
                    somamin = 0;
                    zerahora = "";
                    zeramin = "";
                } else {
                    // an empty memory counts as a finished download
                    conta = peganum > 0 ? peganum * 100 / peganum : 100;
                    this.getjProgressBar1().setValue(conta);
                    jLabel14.setVisible(false);
                    somahora = 0;
                    somames = 0;
                    somamin = 0;
                    zerahora = "";
                    zeramin = "";
                }
                spnlDescarga.setAlignmentY(JScrollPane.TOP_ALIGNMENT);
            } catch (SADEException ex) {
                message(ex.getMessage(), true);
            }
        }
    }
}

/**
 * Each action button only prepares its confirmation card through setAcao; nothing is sent to the
 * device until btnPrompt is clicked. The progress bar is hidden while a prompt is pending.
 */
private void btnApagarActionPerformed(java.awt.event.ActionEvent evt){
        setAcao(Acao.APAGA);
        getjProgressBar1().setVisible(false);
}

private void btnValorImpressaoActionPerformed(java.awt.event.ActionEvent evt){
        setAcao(Acao.VALOR_MINIMO);
        getjProgressBar1().setVisible(false);
}

private void btnSenhaActionPerformed(java.awt.event.ActionEvent evt){
        setAcao(Acao.TROCA_SENHA);
        getjProgressBar1().setVisible(false);
}

/**
 * Preparing this action already talks to the device, because setAcao reads the device clock to
 * show it beside the computer's.
 */
private void btnAjustaHoraActionPerformed(java.awt.event.ActionEvent evt){
        setAcao(Acao.AJUSTA_HORA);
        getjProgressBar1().setVisible(false);
}

/**
 * Runs the action stored by setAcao, and only while OPERACIONAL. Each success shows a blue message
 * and resets through setAcao(NENHUMA), which returns to the tutorial card. On an exception acao is
 * kept and the prompt stays open, so the user can correct the input and click again.
 */
private void btnPromptActionPerformed(java.awt.event.ActionEvent evt){
    if(etil.getEstado() == Sade300.Conexao.OPERACIONAL){
    try{
    switch(acao){
        case APAGA:
            etil.apagaMemoria();
            message("Os dados foram apagados da memória.", false);
            setAcao(Acao.NENHUMA);
            break;
        case AJUSTA_HORA:
            // Sends the computer's clock at the moment of the click, which can differ from the
            // time shown in the prompt.
            etil.setaDataHora(Calendar.getInstance());
            message("A data e hora foram ajustadas!", false);
            setAcao(Acao.NENHUMA);
            break;
        case TROCA_SENHA:
            // Both entries go to the device object as typed; this handler does not compare them
            // itself.
            etil.trocaSenha(String.valueOf(newPass.getPassword()), String.valueOf(newPassCheck.getPassword()));
            message("A senha foi trocada!", false);
            setAcao(Acao.NENHUMA);
            break;
        case VALOR_MINIMO:
            etil.setaValorMinimo(novoValorMinimo.getText());
            // The message reads the field before setAcao(NENHUMA) clears it, so text "07" appears
            // as 0,07 followed by the device's unit; swapping these two lines would show an empty
            // value.
            message("<html>O novo valor mínimo é de: <i> 0,"+novoValorMinimo.getText()+" </i>"+etil.getUnidade()+"!</html>", false);
            setAcao(Acao.NENHUMA);
            break;
            // NENHUMA, or any other value, only resets.
            default:
            setAcao(Acao.NENHUMA);
            break;
    }
    }catch(SADEValorMinimoException e){message(e.getMessage(), true);
    }catch(SADEPasswordException e){message(e.getMessage(), true);
    }catch(SADEException e){message(e.getMessage(), true);}
    
    }

}

/**
 * Writes the report text to a new file chosen in a save dialog. An existing file is never
 * overwritten: the user gets a warning and nothing is written. The chosen name is used as given,
 * with no extension added.
 */
private void btnSalvarDescargaActionPerformed(java.awt.event.ActionEvent evt){
        // Resets the dialog to C:/ on every save, so the last directory used is not remembered.
        fileChooser.setCurrentDirectory(new File("C:/"));
        fileChooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
        // The filter accepts every file and directory, so only its description text differs from
        // no filter.
        public boolean accept(File f) {
        return f.isDirectory() || f.isFile();
        }
        public String getDescription() {
        return "Arquivos Texto (.txt)";
        }
        });
        if(fileChooser.showSaveDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION){
          File fileName = fileChooser.getSelectedFile();
          if(fileName.exists()) message("Arquivo já existe, certifique-se de criar um novo arquivo!", true);
          else{
              try
              {
                  // createNewFile creates an empty file; an IOException here or during the write
                  // ends in the "could not create" message below.
                  fileName.createNewFile();

                  if( fileName.canWrite() )
                  {
                      // getBytes() uses the platform default charset, so accented characters in
                      // the report are encoded that way; try-with-resources closes the stream even
                      // if the write fails.
                      try (FileOutputStream file=new FileOutputStream(fileChooser.getSelectedFile())) {
                      file.write(taDescarga.getText().getBytes());
                      }
                      getjProgressBar1().setVisible(false);                     
                      message("Arquivo salvo.", false);
                  }

                  else message("Não é possível gravar no arquivo: "+ fileName.getName(), true);
              }

              catch( IOException ex ){
                   message("Não foi possível criar o arquivo: " + fileName.getName(), true);
              }
          }
        }
}

/**
 * Login through Enter passes null as the event, which btnLogarActionPerformed never reads.
 */
private void passKeyPressed(java.awt.event.KeyEvent evt){
        if(evt.getKeyCode() == KeyEvent.VK_ENTER) btnLogarActionPerformed(null);
}


/**
 * Runs on mouse press, before the action event that performs the download: it cancels any pending
 * action and shows the busy notice with the bar at 10 percent. Activating the button from the
 * keyboard fires only the action, without this step.
 */
private void btnDescarregarMousePressed(java.awt.event.MouseEvent evt){
 setAcao(Acao.NENHUMA);
 jLabel14.setVisible(true);
 jLabel10.setVisible(false);
 getjProgressBar1().setVisible(true);
 getjProgressBar1().setValue(10);
}

/**
 * Hover help: shows the download line, hides the other four help lines and clears the status
 * message, so a result message disappears once the pointer moves over a command button.
 */
private void btnDescarregarMouseMoved(java.awt.event.MouseEvent evt){
    jLabel10.setVisible(true);
    jLabel9.setVisible(false);
    jLabel11.setVisible(false);
    jLabel12.setVisible(false);
    jLabel13.setVisible(false);
    message("", false);
}

private void btnApagarMousePressed(java.awt.event.MouseEvent evt){

}

/**
 * Same pattern, showing the help line for erasing data.
 */
private void btnApagarMouseMoved(java.awt.event.MouseEvent evt){
        jLabel11.setVisible(true);
        jLabel9.setVisible(false);
        jLabel10.setVisible(false);
        jLabel12.setVisible(false);
        jLabel13.setVisible(false);
        message("", false);
}


/**
 * Same pattern, showing the help line for setting the date and time.
 */
private void btnAjustaHoraMouseMoved(java.awt.event.MouseEvent evt){
        jLabel12.setVisible(true);
        jLabel9.setVisible(false);
        jLabel10.setVisible(false);
        jLabel11.setVisible(false);
        jLabel13.setVisible(false);
        message("", false);
}


/**
 * Same pattern, showing the help line for changing the password.
 */
private void btnSenhaMouseMoved(java.awt.event.MouseEvent evt){
        jLabel13.setVisible(true);
        jLabel9.setVisible(false);
        jLabel10.setVisible(false);
        jLabel11.setVisible(false);
        jLabel12.setVisible(false);
        message("", false);
}


/**
 * Same pattern, showing the help line for the minimum print value.
 */
private void btnValorImpressaoMouseMoved(java.awt.event.MouseEvent evt){
    jLabel9.setVisible(true);
    jLabel10.setVisible(false);
    jLabel11.setVisible(false);
    jLabel12.setVisible(false);
    jLabel13.setVisible(false);
    message("", false);
    
}

/**
 * Selects the Metal look and feel; if that fails, the error is printed and the default look stays.
 * Setting swing.boldMetal to FALSE turns off Metal's bold control fonts, and invokeLater builds
 * the window on the event dispatch thread, as Swing requires.
 */
public static void main(String args[]){
        try {
            UIManager.setLookAndFeel
                    ("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        UIManager.put("swing.boldMetal", Boolean.FALSE);

        EventQueue.invokeLater(new Runnable() {

            Gui gui;

            public void run() {
                gui = new Gui();
                gui.setVisible(true);
            }
        });
    }

/**
 * Resets every prompt widget and returns to the tutorial card, then, only while OPERACIONAL,
 * stores the new action and fills the confirmation card for it. In any other state acao ends as
 * NENHUMA, whatever was requested.
 */
private void setAcao(Acao acao){
        lblPrompt.setText("");
        lblPromptInputPre.setText("");
        newPass.setVisible(false);
        newPass.setText("");
        novoValorMinimo.setVisible(false);
        novoValorMinimo.setText("");
        lblPromptInputPos.setText("");
        newPassCheck.setVisible(false);
        newPassCheck.setText("");
        btnPrompt.setText("");
        ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardTutorial");
        // Cleared before the state check, so a request made while not OPERACIONAL leaves nothing
        // pending.
        this.acao = Acao.NENHUMA;
        if(etil.getEstado() == Sade300.Conexao.OPERACIONAL){
            this.acao = acao;
        switch(acao){
            case APAGA:
                lblPrompt.setText("Você realmente deseja apagar os dados armazenados no bafômetro?");
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardInterfacePrompt");
                btnPrompt.setText("Apague os dados!");
                break;
            case AJUSTA_HORA:
                try{
                // Reads the device clock; the strings are not padded, so 9 hours 5 minutes shows
                // as 9:5. If this throws, acao stays AJUSTA_HORA but the tutorial card remains,
                // because show() is reached only on success.
                Calendar calendar = etil.recebeDataHora();
                String dataHoraBaf = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))+":"+String.valueOf(calendar.get(Calendar.MINUTE))+" "+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))+"/"+String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendar.get(Calendar.YEAR));
                calendar = Calendar.getInstance();
                String dataHoraPC = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))+":"+String.valueOf(calendar.get(Calendar.MINUTE))+" "+String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))+"/"+String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+String.valueOf(calendar.get(Calendar.YEAR));

                lblPrompt.setText("<html><center>Deseja atualizar a data e hora do bafômetro?<br>Dados do bafômetro: <i>"+dataHoraBaf+"</i><br>Dados do computador: <i>"+dataHoraPC+"</i></center></html>");
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardInterfacePrompt");
                btnPrompt.setText("Ajuste a data e hora do bafômetro!");
                }catch(SADEException e){message(e.getMessage(), true);}
                break;
            case TROCA_SENHA:
                lblPrompt.setText("Não aconselhamos a troca de senha quando não necessário?");
                lblPromptInputPre.setText("Informe a nova senha (4 números): ");
                newPass.setVisible(true);
                newPass.setText("");
                lblPromptInputPos.setText(" Confirme a senha: ");
                newPassCheck.setVisible(true);
                newPassCheck.setText("");
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardInterfacePrompt");
                btnPrompt.setText("Troque a senha!");
                break;
            case VALOR_MINIMO:
                lblPrompt.setText("Qual o novo valor mínimo para impressão?");
                lblPromptInputPre.setText("0,");
                novoValorMinimo.setVisible(true);
                // "00" makes the prompt read 0,00 until the user types.
                novoValorMinimo.setText("00");
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardInterfacePrompt");
                btnPrompt.setText("Definir novo valor mínimo para impressão!");
                break;
                // Any other value, including NENHUMA, repeats the reset and leaves nothing
                // pending.
                default:
                lblPrompt.setText("");
                lblPromptInputPre.setText("");
                newPass.setVisible(false);
                newPass.setText("");
                novoValorMinimo.setVisible(false);
                novoValorMinimo.setText("");
                lblPromptInputPos.setText("");
                newPassCheck.setVisible(false);
                newPassCheck.setText("");
                btnPrompt.setText("");
                ((CardLayout) pnlInterface.getLayout()).show(pnlInterface, "cardTutorial");
                this.acao = Acao.NENHUMA;
                break;
        }
        }
    }

/**
 * Red for warnings and blue otherwise; an empty msg clears the line. Text starting with <html> is
 * rendered as HTML by JLabel, which the minimum-value message uses.
 */
public void message(String msg, boolean warning){
        if(warning) lblMessage.setForeground(java.awt.Color.RED);
        else lblMessage.setForeground(java.awt.Color.BLUE);
        lblMessage.setText(msg);
}

public void windowOpened(java.awt.event.WindowEvent e){
}

public void windowClosing(java.awt.event.WindowEvent e){
        // Switches the device off before EXIT_ON_CLOSE ends the process.
        etil.desliga();
}

public void windowClosed(java.awt.event.WindowEvent e){
}

public void windowIconified(java.awt.event.WindowEvent e){
}

public void windowDeiconified(java.awt.event.WindowEvent e){
}

public void windowActivated(java.awt.event.WindowEvent e){
}

public void windowDeactivated(java.awt.event.WindowEvent e){
}
}
