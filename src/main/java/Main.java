/*
 * Runs Departement.calculStats once, then builds and inserts one Departement per semicolon-split
 * line of the UTF-8 file named by args[0].
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Main {
	public static void main(String[] args) throws IOException {
		Departement.calculStats();
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			new Departement(line.split(";")).insert();
		}
	}
}
