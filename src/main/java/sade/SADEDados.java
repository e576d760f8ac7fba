package sade;

/**
 * Esta classe é usada para modelar e facilitar
 * a manipulação de dados do bafômetro.
 *
 */
public class SADEDados {
	private String valor;
	private String hora;
	private String data;
	private String sinal;
	private String recusa;
	private String passivo;

	/**
	 * Constroí um objeto do tipo SADEDados que
	 * possibilita a manipulação dos dados provenientes
	 * do bafômetro.
	 *
	 * @param dados String proveniente do comando de download
	 * utilizado para a obtenção dos dados da memória do
	 * bafômetro.
	 */
	public SADEDados(String dados) {
		// Needs at least 12 characters, or substring throws StringIndexOutOfBoundsException. The
		// character at index 1 feeds recusa, passivo and the start of valor.
		recusa = dados.substring(1, 2);
		passivo = dados.substring(1, 2);
		if (recusa.equals("R")) valor = dados.substring(1, 2) + "" + dados.substring(2, 4);
		else if (passivo.equals("N") || passivo.equals("P")) valor = dados.substring(1, 2) + "" + dados.substring(2, 4); 
		else valor = dados.substring(1, 2) + "," + dados.substring(2, 4); 
		// Example: "1430" at indexes 4-7 becomes "14:30".
		hora = dados.substring(4, 6) + ":" + dados.substring(6, 8);
		data = dados.substring(8, 10) + "/" + dados.substring(10, 12);
		sinal = dados.substring(0, 1);
	}

	/**
	 * Pega data de registro do teste armazenado
	 * no bafômetro.
	 *
	 * @return Data em formato String.
	 */
	public String getData() {
		return data;
	}

	/**
	 * Pega hora de registro do teste armazenado
	 * no bafômetro.
	 *
	 * @return Hora em formato String.
	 */
	public String getHora() {
		return hora;
	}

	/**
	 * Pega valor de alcool medido da última
	 * medida armazenada no bafômetro.
	 *
	 * @return Valor em formato String.
	 */
	public String getValor() {
		return valor;
	}
	
	public String getSinal() {
		return sinal;
	}
	
	public void setSinal(String str) {
		sinal = str;
	}
	
}
