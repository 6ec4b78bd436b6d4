/*
 * Exercises ResourcesManager on the resource folder AppConfig names: the version check, unpacking
 * the bundled archive, downloading a new data zip from a local FileServer, and copying the intro
 * video on first launch. The files in and beside that folder (.VERSION, placeholder.txt, Data.zip
 * and Data.zip.tmp) are the state each call reads and writes. Tests therefore delete or plant them
 * before acting.
 */
package com.cybelix.game.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.cybelix.game.android.utils.FileServer;
import com.tencent.tmgp.alirichman.ZhajinhuaSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resource data as the engine asks for it: built-in data, version check, download, video. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesManagerTest {

	private static String read(File file) throws Exception {
		// trim drops a trailing newline, so the version compares as "1.0.0".
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
	}

	@Test
	public void builtInDataUnpacksAndRecordsItsVersion() throws Exception {
		File resDir = new File(AppConfig.getInstance().getResourcePath());
		File versionFile = new File(resDir, ".VERSION");
		versionFile.delete();
		// With no .VERSION, or an older 0.9.0, the check is false; only the bundled 1.0.0 makes it
		// true.
		assertFalse(ResourcesManager.compareResourceVersion());
		Files.write(versionFile.toPath(), "0.9.0".getBytes(StandardCharsets.UTF_8));
		assertFalse(ResourcesManager.compareResourceVersion());

		assertTrue(ResourcesManager.extractResourceData());
		assertEquals("1.0.0", read(versionFile));
		assertTrue(new File(resDir, "placeholder.txt").isFile());
		assertTrue(ResourcesManager.compareResourceVersion());

		new File(resDir, "placeholder.txt").delete();
		versionFile.delete();
		// copyData unpacks the same way and leaves no Data.zip beside the folder.
		assertTrue(ResourcesManager.copyData());
		assertEquals("1.0.0", read(versionFile));
		assertTrue(new File(resDir, "placeholder.txt").isFile());
		assertFalse(new File(resDir.getParentFile(), "Data.zip").exists());
	}

	@Test
	public void extractionThatCannotWriteAFileFails() throws Exception {
		File blocked = new File(AppConfig.getInstance().getResourcePath(), "placeholder.txt");
		blocked.delete();
		// A folder where the archive's file goes makes its write fail.
		assertTrue(blocked.mkdirs());
		assertFalse(ResourcesManager.extractResourceData());
		assertFalse(ResourcesManager.copyData());
	}

	@Test
	public void resourceDownloadAndVideoCopy() throws Exception {
		ZhajinhuaSettings.init();
		CommonSettings settings = CommonSettings.getSharedInstance();
		Uri configured = settings.mDownloadServerUri;
		FileServer server = new FileServer();
		try {
			// The configured URI is saved above and restored in finally, since CommonSettings is a
			// shared instance.
			settings.mDownloadServerUri = Uri.parse(server.url());
			byte[] zip = "PK new resource data".getBytes(StandardCharsets.UTF_8);
			// The bytes need not be a valid zip, because the download only stores them.
			server.files.put("/zhajinhua/res", zip);
			final long[] progress = new long[2];
			assertTrue(ResourcesManager.downloadResource((done, total) -> {
				progress[0] = done;
				progress[1] = total;
			}, true));
			File dataDir = new File(AppConfig.getInstance().getResourcePath()).getParentFile();
			assertArrayEquals(zip, Files.readAllBytes(new File(dataDir, "Data.zip").toPath()));
			// A finished download leaves no .tmp file behind.
			assertFalse(new File(dataDir, "Data.zip.tmp").exists());
			// The callback's last call reports done and total as the full 20 bytes.
			assertEquals(zip.length, progress[0]);
			assertEquals(zip.length, progress[1]);

			// A failed download keeps the data zip and the partial file to resume.
			server.files.clear();
			// A 4-byte partial file is planted for the failing call to keep.
			Files.write(new File(dataDir, "Data.zip.tmp").toPath(), "PK n".getBytes(StandardCharsets.UTF_8));
			assertFalse(ResourcesManager.downloadResource(null, false));
			assertArrayEquals(zip, Files.readAllBytes(new File(dataDir, "Data.zip").toPath()));
			assertTrue(new File(dataDir, "Data.zip.tmp").exists());
		} finally {
			settings.mDownloadServerUri = configured;
			server.stop();
		}

		AppConfig config = AppConfig.getInstance();
		config.setValue("isFirstLaunch", true);
		// isFirstLaunch is set true so the copy runs.
		assertTrue(ResourcesManager.extractVideoDataToExternalStorage());
		// The video folder depends on the isvideoInSdcard flag.
		File video = new File(config.getVideoPath(config.getValue("isvideoInSdcard", false)), "alipening.mp4");
		assertTrue(read(video).startsWith("Placeholder"));
		// Only the first launch copies the video.
		video.delete();
		// This call still returns true, yet the file is not copied again.
		assertTrue(ResourcesManager.extractVideoDataToExternalStorage());
		assertFalse(video.exists());
	}
}
