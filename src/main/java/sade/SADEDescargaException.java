/*
 * Turns download error codes 303 to 305 into Portuguese user messages, and hands any other code to
 * the parent's per-command message with the label "Descarga de dados".
 */
package sade;

/**
 * Classe usada para sinalização de exceções
 * decorrentes da operação de download de dados
 * do sistema.
 *
 */
public class SADEDescargaException extends SADEException {
	 static final int SADE_DES_CHECKSUM_FAIL = 303;
	 static final int SADE_DES_COMMUNICATION_FAIL = 304;
	 static final int SADE_DES_MEMORY_EMPTY = 305;

	private int type;

	public SADEDescargaException(int type) {
		super(type);
		this.type = type;
	}

	@Override
	public String getMessage() {
		switch (getType()) {
		case SADE_DES_CHECKSUM_FAIL:
			return "Verificação de dados falha, tente novamente.";
		case SADE_DES_COMMUNICATION_FAIL:
			return "Comunicação inesperada, tente novamente.";
		case SADE_DES_MEMORY_EMPTY:
			return "Memória do bafômetro encontra-se vazia.";
		default:
			// Codes 1 and 2 get the command-specific text; any other code, including 3, yields the
			// generic unexpected-error text.
			return super.getMessage("Descarga de dados");
		}
	}
}
