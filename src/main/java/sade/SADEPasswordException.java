/*
 * Maps password validation codes 101 to 103 to Portuguese messages; the login flag only chooses
 * which label, sending or changing the password, goes into the parent's fallback message.
 */
package sade;

/**
 * Classe usada para sinalização de exceções
 * específicas de operações de manipulação
 * de senha no sistema SADE.
 *
 */
public class SADEPasswordException extends SADEException {
	static final int PASS_WRONG_SIZE = 101;
	static final int PASS_NOT_NUMBER = 102;
	static final int PASS_NOT_EQUAL = 103;

	private int type;
	private String command;

	public SADEPasswordException(int type, boolean login) {
		super(type);
		this.type = type;

		if (login) {
			command = "Envio de senha";
		} else {
			command = "Troca de senha";
		}
	}

	@Override
	public String getMessage() {
		switch (getType()) {
		case PASS_WRONG_SIZE:
			return "A senha deve conter quatro caracteres numéricos.";
		case PASS_NOT_NUMBER:
			return "A senha deve ser composta apenas por caracteres numéricos.";
		case PASS_NOT_EQUAL:
			return "As senhas devem ser idênticas.";
		default:
			// Any other code reuses the parent's wording with the label chosen in the constructor.
			return super.getMessage(command);
		}
	}
}
