/*
 * Carries an integer error code and maps it to a Portuguese message; subclasses pass their code
 * through the constructor, read it back with getType, and use the two-argument message for their
 * fallbacks.
 */
package sade;

/**
 * Classe usada para sinalização de exceções gerais
 * relacionadas a manipulação do bafômetro.
 *
 */
public class SADEException extends Exception {
	 static final int SADE_COMMAND_NOT_IN_RIGHT_STATE = 1;
	 static final int SADE_COMMAND_NO_RESPONSE = 2;
	 static final int SADE_COMMAND_NOT_EXPECTED = 3;

	private int type;
	private String command;

	public SADEException(int type) {
		this.type = type;
	}

	public SADEException(int type, String command) {
		this.type = type;
		this.command = command;
	}

	@Override
	public String getMessage() {
		switch (type) {
		case SADE_COMMAND_NOT_IN_RIGHT_STATE:
			return "Commando não esperado.";
			
		case SADE_COMMAND_NO_RESPONSE:
			return "Commando sem resposta.";
		case SADE_COMMAND_NOT_EXPECTED:
			return "Instrução não esperada.";
			
		default:
			return "Erro inesperado: " + String.valueOf(getType());
		}
	}

	/**
	 * Inserts the given command name only for codes 1 and 2; code 3 and every other code fall to
	 * the generic text with the number, so code 303 gives "Erro inesperado: 303".
	 */
	public String getMessage(String Command) {
		switch (type) {
		case SADE_COMMAND_NOT_IN_RIGHT_STATE:
			return "Commando '" + Command + "' não esperado.";
		case SADE_COMMAND_NO_RESPONSE:
			return "Commando '" + Command + "' sem resposta.";
		default:
			return "Erro inesperado: " + String.valueOf(getType());
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
