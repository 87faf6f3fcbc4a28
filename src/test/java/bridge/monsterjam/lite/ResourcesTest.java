/*
 * Compares the resource ids written by aapt with those in the compiled R class, and checks that
 * one string resource resolves.
 */
package bridge.monsterjam.lite;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** Every resource that aapt packages has the id that R.java gives it. */
	@Test
	public void aaptIdsEqualRJava() throws Exception {
		for (String line : Files.readAllLines(Paths.get("target/aapt/R.txt"))) {
			// Each line splits on single spaces into type, class, name and value. Lines whose
			// first word is not int are skipped.
			String[] p = line.split(" ");
			if (!p[0].equals("int")) continue;
			// Integer.decode accepts the hexadecimal 0x form as well as decimal.
			int written = Integer.decode(p[3]);
			// The nested class R$<type> is loaded by name, and its static field is read with a
			// null receiver.
			int declared = Class.forName(R.class.getName() + "$" + p[1]).getField(p[2]).getInt(null);
			assertEquals(p[1] + "/" + p[2], declared, written);
		}
	}

	@Test
	public void settingsResolve() {
		assertEquals("com.raldania.monsterjam.GameMIDlet",
				RuntimeEnvironment.getApplication().getString(R.string.midlet_path));
	}
}
