package sade;

/**
 * Classe usada para sinalização de exceções
 * específicas de operações de atribuição de
 * de valor mínimo impresso pela bilhetadora
 * do bafômetro.
 *
 */
public class SADEValorMinimoException extends SADEException {
	static final int VM_CURTO = 201;
	static final int VM_LONGO = 202;
	static final int VM_NOT_INT = 203;

	private int type;

	public SADEValorMinimoException(int type) {
		super(type);
		this.type = type;
	}

	@Override
	public String getMessage() {
		// Switches on its own copy of the code, so setType() on the base does not change the text
		// chosen here. Codes other than 201-203 get the base text.
		switch (type) {
		case VM_CURTO:
			return "Valor mínimo deve ser composto por pelo menos um caracter numérico.";
		case VM_LONGO:
			return "Valor mínimo deve ser composto por até dois caracteres numéricos.";

		case VM_NOT_INT:
			return "Valor mínimo deve ser composto apenas por caracteres numéricos.";
		default:
			return super.getMessage("Determinação de valor mínimo para impressão");
		}
	}
}
