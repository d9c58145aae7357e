import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Build step: copies the class files of each AAR's classes.jar and libs/*.jar into a classes folder. */
public class ExtractAars {
	public static void main(String[] args) throws IOException {
		Path from = Paths.get(args[0]), to = Paths.get(args[1]);
		// A missing source folder is not an error: the step ends and writes nothing.
		if (!Files.isDirectory(from)) {
			return;
		}
		try (var aars = Files.newDirectoryStream(from, "*.aar")) {
			for (Path aar : aars) {
				try (ZipFile zip = new ZipFile(aar.toFile())) {
					for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
						String name = entry.getName();
						if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
							extractClasses(zip.getInputStream(entry), to);
						}
					}
				}
			}
		}
	}

	private static void extractClasses(InputStream jar, Path to) throws IOException {
		try (ZipInputStream in = new ZipInputStream(jar)) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				if (!entry.isDirectory() && entry.getName().endsWith(".class")) {
					Path target = to.resolve(entry.getName());
					// Creates the package folders for the class before the copy, which fails if
					// its parent folder is absent.
					Files.createDirectories(target.getParent());
					// Reads only up to the end of the current entry; REPLACE_EXISTING lets a later
					// jar overwrite a same-named class from an earlier one.
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
