package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds, reads and decrypts the licence file on external storage. The file is AES-128/CBC with the
 * IV in its first 16 bytes; the key comes from the app's signing certificate, so only a file made
 * for this signed app decrypts. Any failure is a WrappedException, which the check reports as an
 * invalid licence.
 */
public final class LicenseStore {
	public static final Logger LOG = LoggerFactory.getLogger(LicenseStore.class);

	public final Context mContext;

	public LicenseStore(Context context) {
		mContext = context;
	}

	public static File getFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), "GTReasy"), "license.lic");
	}

	/**
	 * The first 16 bytes of the SHA-256 of the app's first signing certificate.
	 */
	public byte[] readKey(Context context) throws PackageManager.NameNotFoundException, WrappedException {
		@SuppressWarnings("deprecation")
		Signature[] signatures = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		if (signatures == null || signatures.length == 0) {
			throw new WrappedException("App has no signature");
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
			return Arrays.copyOf(digest, 16);
		} catch (GeneralSecurityException e) {
			throw new WrappedException(e);
		}
	}

	public String decryptFile(File file, byte[] key) throws WrappedException {
		if (!file.isFile()) {
			throw new WrappedException("No licence file at " + file);
		}
		try {
			byte[] data = readAll(file);
			if (data.length <= 16) {
				throw new WrappedException("Licence file too short");
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
			return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
		} catch (IOException | GeneralSecurityException e) {
			throw new WrappedException(e);
		}
	}

	private static byte[] readAll(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				int count = in.read(data, read, data.length - read);
				if (count < 0) {
					break;
				}
				read += count;
			}
			return read == data.length ? data : Arrays.copyOf(data, read);
		} finally {
			in.close();
		}
	}
}
