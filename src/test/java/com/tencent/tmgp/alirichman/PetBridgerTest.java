/*
 * Drives PetBridger's static download, upload and avatar upload against a local FileServer. The
 * server keeps uploaded bodies in its files map, keyed by path, and the form fields of the last
 * request in lastFields. The success test chains the steps: the file just downloaded is uploaded
 * back and compared byte for byte. On a bad path, address or file, the calls return false or null
 * and do not throw.
 */
package com.tencent.tmgp.alirichman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cybelix.game.android.utils.FileServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's file transfers, as it calls them, against the stand-in file server. */
@RunWith(RobolectricTestRunner.class)
public class PetBridgerTest {
	/**
	 * A new server per test, from setUp, so files left by one test cannot satisfy another.
	 */
	private FileServer server;
	private File dir;

	@Before
	public void setUp() throws Exception {
		server = new FileServer();
		dir = RuntimeEnvironment.getApplication().getFilesDir();
	}

	@After
	public void tearDown() {
		// @After runs even when an assertion fails, so the server is stopped in every case.
		server.stop();
	}

	@Test
	public void downloadUploadAndAvatarUpload() throws Exception {
		byte[] board = "board layout v2".getBytes(StandardCharsets.UTF_8);
		server.files.put("/files/board.dat", board);
		// The test never creates the downloads subdirectory itself.
		File target = new File(dir, "downloads/board.dat");
		assertTrue(PetBridger.downloadFile(server.url() + "/files/board.dat", target.getPath()));
		assertArrayEquals(board, Files.readAllBytes(target.toPath()));

		assertTrue(PetBridger.uploadFile(target.getPath(), server.url() + "/upload"));
		// The upload is stored under the target path plus the file's own name, here
		// "/upload/board.dat".
		assertArrayEquals(board, server.files.get("/upload/board.dat"));

		File avatar = new File(dir, "face.png");
		Files.write(avatar.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 1});
		// The field array is read as name/value pairs: {"uid", "42"} arrives as field uid with
		// value 42. answer[0] is the status as text, and answer[1] is the path the server stored.
		String[] answer = PetBridger.uploadAvatarFile(avatar.getPath(), server.url() + "/avatar",
				new String[] {"uid", "42"});
		assertEquals("200", answer[0]);
		assertEquals("/avatar/face.png", answer[1]);
		assertEquals("42", server.lastFields.get("uid"));
		assertArrayEquals(Files.readAllBytes(avatar.toPath()), server.files.get("/avatar/face.png"));
	}

	@Test
	public void badAddressesFailWithoutCrash() {
		File target = new File(dir, "missing.dat");
		assertFalse(PetBridger.downloadFile(server.url() + "/files/missing.dat", target.getPath()));
		// The server has no such path, and the failed download leaves no file behind.
		assertFalse(target.exists());
		assertFalse(PetBridger.downloadFile("not a url", target.getPath()));
		assertFalse(PetBridger.uploadFile(new File(dir, "absent.png").getPath(), server.url() + "/upload"));
		// Both the source file (never written) and the URL are bad here, and failure comes back as
		// null rather than an array.
		assertNull(PetBridger.uploadAvatarFile(target.getPath(), "::bad::", new String[0]));
	}
}
