package user;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Documento de texto que aceita apenas dígitos, até um número máximo deles.
 *
 */
public class NumbersPlainDocument extends PlainDocument {
	private int max;

	/**
	 * @param max Quantidade máxima de dígitos aceitos.
	 */
	public NumbersPlainDocument(int max) {
		this.max = max;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str != null && str.matches("[0-9]*") && getLength() + str.length() <= max) {
			super.insertString(offs, str, a);
		}
	}
}
