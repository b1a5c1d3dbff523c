/*
 * The main window takes an input path, an output folder and four options, and runs a
 * KeynumberChecker when the button is pressed. The options are copied into static fields of
 * Control, which the checker reads, so they must be set before each run starts. The check runs on
 * a new thread with the button disabled. The report, or the exception text, is then shown through
 * invokeLater on the event thread, and the button is enabled again.
 */
package ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import main.Control;
import main.KeynumberChecker;

/**
 * The main window: choose the input file and the output folder, set the options and
 * check the keynumbers; the report is shown in the text area.
 */
public class MasterFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private JTextField inputField = new JTextField(50);
	private JTextField outputField = new JTextField(System.getProperty("user.dir"), 50);

	/**
	 * Each box starts from the value Control holds when the window is built.
	 */
	private JCheckBox newOutpathBox = new JCheckBox("Write report into output folder", Control.isNewOutpath);
	private JCheckBox keynumberListBox = new JCheckBox("Input is a keynumber list", Control.isUseInputKeynumberList);
	private JCheckBox massChainBox = new JCheckBox("Input is a mass chain", Control.isInputMassChain);
	private JCheckBox printDetailsBox = new JCheckBox("Print details", Control.printDetails);

	private JButton checkButton = new JButton("Check keynumbers");
	private JTextArea textArea = new JTextArea(30, 100);

	public MasterFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Zero rows and one column stack the rows one above another.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(row(label("Input file:"), inputField, browseButton(inputField, JFileChooser.FILES_ONLY)));
		panel.add(row(label("Output folder:"), outputField, browseButton(outputField, JFileChooser.DIRECTORIES_ONLY)));
		panel.add(row(newOutpathBox, keynumberListBox, massChainBox, printDetailsBox));
		panel.add(row(checkButton));
		checkButton.addActionListener(e -> check());

		textArea.setEditable(false);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		getContentPane().add(panel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
	}

	private static JPanel row(Component... components) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component c : components)
			row.add(c);
		return row;
	}

	private static JLabel label(String text) {
		JLabel label = new JLabel(text);
		// The fixed width lines up the two text fields under each other.
		label.setPreferredSize(new Dimension(100, 20));
		return label;
	}

	private JButton browseButton(JTextField field, int selectionMode) {
		JButton button = new JButton("Browse");
		button.addActionListener(e -> {
			// The chooser opens at whatever path is typed in the field.
			JFileChooser chooser = new JFileChooser(field.getText().trim());
			chooser.setFileSelectionMode(selectionMode);
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
				field.setText(chooser.getSelectedFile().getPath());
		});
		return button;
	}

	/**
	 * check the keynumbers off the event thread and show the report, or what went wrong
	 */
	private void check() {
		// Control is static and is read by KeynumberChecker during the run, so the options are
		// copied here, before the thread starts.
		Control.isNewOutpath = newOutpathBox.isSelected();
		Control.isUseInputKeynumberList = keynumberListBox.isSelected();
		Control.isInputMassChain = massChainBox.isSelected();
		Control.printDetails = printDetailsBox.isSelected();

		String input = inputField.getText().trim();
		String output = outputField.getText().trim();
		File inputFile = new File(input);
		// An empty field gets its own message rather than "not found". The output folder is only
		// checked when the report is written there.
		if (input.isEmpty()) {
			textArea.setText("Please choose an input file.");
			return;
		} else if (!inputFile.isFile()) {
			textArea.setText("Input file not found: " + input);
			return;
		} else if (Control.isNewOutpath && !new File(output).isDirectory()) {
			textArea.setText("Output folder not found: " + output);
			return;
		}

		// Disabling the button keeps a second run from being started here while this one is going.
		checkButton.setEnabled(false);
		textArea.setText("Checking keynumbers in " + input + " ...");
		new Thread(() -> {
			String text = "";
			try {
				KeynumberChecker checker = new KeynumberChecker();
				checker.check(inputFile, output);
				// check sets report and outFile, so they are read only after it returns without an
				// exception.
				text = checker.report + "\nReport written to " + checker.outFile.getPath() + "\n";
			} catch (Exception e) {
				text = "Error: " + e;
			}
			// text is reassigned, so a copy that is effectively final is needed for the lambda.
			String result = text;
			// Swing components must be changed on the event thread, and caret position 0 scrolls
			// to the start of the report.
			SwingUtilities.invokeLater(() -> {
				textArea.setText(result);
				textArea.setCaretPosition(0);
				checkButton.setEnabled(true);
			});
		}).start();
	}
}
