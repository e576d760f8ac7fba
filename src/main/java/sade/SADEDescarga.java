package sade;

import java.util.ArrayList;
import java.util.List;

/**
 * Esta classe é usada para armazenar um vetor
 * de dados provenientes de dados obtidos a partir
 * do comando de download do bafômetro.
 *
 */
public class SADEDescarga {
	/**
	 * Keeps records in the order addData received them. Duplicates and null are accepted as given.
	 */
	private List<SADEDados> lista = new ArrayList<SADEDados>();
	private int numeroTeste;

	/**
	 * Constroí um objeto do tipo SADEDescarga
	 * que será utilizado para armazenar uma sequência
	 * de dados provenientes do comando de download
	 * do bafômetro.
	 *
	 */
	public SADEDescarga(int numeroTeste) {
		// The test number is stored as given and is not checked against the records added.
		this.numeroTeste = numeroTeste;;
	}

	/**
	 * Adiciona dados a uma descarga.
	 *
	 * @param dados Dados do tipo SADEDados que serão
	 * adicionados ao final da descarga.
	 */
	public void addData(SADEDados dados) {
		lista.add(dados);
	}

	/**
	 * Pega determinado dado a partir da sua posição
	 * no vetor da descarga.
	 *
	 * @param indice Índice do dado que será retornado.
	 * @return Dado de índice especificado.
	 * @exception SADEException Exceção caso o índice esteja fora da lista.
	 */
	public SADEDados getData(int indice) throws SADEException {
		try {
			// A negative index, or one at or past size(), surfaces as SADEException with
			// SADE_COMMAND_NOT_EXPECTED, whose message is "Instrução não esperada.".
			return lista.get(indice);
		} catch (IndexOutOfBoundsException e) {
			throw new SADEException(SADEException.SADE_COMMAND_NOT_EXPECTED);
		}
	}

	/**
	 * Pega número de teste que originou esta descarga.
	 *
	 * @return Número do teste.
	 */
	public int getNumeroTeste() {
		return numeroTeste;
	}

	/**
	 * Retorna a quantidade de dados coletados
	 * para a descarga.
	 *
	 * @return Tamanho da descarga.
	 */
	public int size() {
		return lista.size();
	}
}
