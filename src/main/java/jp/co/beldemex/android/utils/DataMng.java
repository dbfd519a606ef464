/*
 * Keeps one byte blob per instance in a file under the app's private files directory, optionally
 * AES-encrypted and optionally with the previous version kept as a backup copy. The constructors
 * fix the folder, file name and flags. writeData encrypts the bytes, renames the current master
 * file to the backup name and then writes the new master. readData reads the master and falls back
 * to the backup when the master gives no bytes, with decryption done in readDataLocal. Both are
 * synchronized on the instance, and the key is rebuilt by getRawKey on every call.
 */
package jp.co.beldemex.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * データ管理
 * Des:アプリのファイルディレクトリ上にデータを保存する
 * 暗号化も設定可能
 */
public class DataMng {
	/**
	 * TAGログ用
	 */
	public static final String TAG = "DataMng";

	/**
	 * デバック設定
	 * 外部ストレージの AppDebug フォルダにデータが書き出される
	 */
	private static boolean DEBUG_MODE = false;
	/**
	 * With DEBUG_MODE on, debugDataWrite mirrors each plaintext write into this external-storage
	 * folder as the data file name plus DATA_FILE_NAME_DEBUG, e.g. "save.xml" becomes
	 * "save.xml.data_debug.xml".
	 */
	private static final String DATA_FOLDER_NAME_DEBUG = "AppDebug";
	private static final String DATA_FILE_NAME_DEBUG = ".data_debug.xml";

	// simple data
	private static final String DATA_BACKUP_FILE_NAME_EX = ".backup";
    // encrypt
    private static final String CRYPT_SEED ="CRYPT_SEED_PLACEHOLDER";

	/**
	 * コンテキスト
	 */
	private Context mContext;
	/**
	 * ファイルパス(アプリのファイルディレクトリからのパス)
	 * ex:file/xxx
	 */
	private String mFilePath;
	/**
	 * ファイル名
	 * ex:xxx.xml
	 */
	private String mMasterFileName;
	/**
	 * バックアップファイル名
	 */
	private String mBackupFileName;
	/**
	 * 暗号化フラグ
	 */
	private boolean mCipher;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param fileName
	 *            データファイル名
	 */
	public DataMng(Context context, String filePath, String fileName) {
		// Delegates with the backup and encryption flags both off.
		this(context, filePath, fileName, false);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param fileName
	 *            データファイル名
	 * @param backup
	 *            バックアップフラグ
	 */
	public DataMng(Context context, String filePath, String fileName,
			boolean backup) {
		// Encryption stays off.
		this(context, filePath, fileName, backup, false);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param fileName
	 *            データファイル名
	 * @param backup
	 *            バックアップフラグ
	 * @param cipher
	 *            暗号化フラグ
	 */
	public DataMng(Context context, String filePath, String fileName,
			boolean backup, boolean cipher) {
		mContext = context;

		// A null or empty folder becomes ".", so every path built later is
		// <filesDir>/./<fileName>, which is the files directory itself.
		if (filePath == null || filePath.equals(""))
			mFilePath = ".";
		else
			mFilePath = filePath;

		// The name is not checked here; a null name is caught later by existData, writeData and
		// readData, which log it and return false or null.
		mMasterFileName = fileName;
		mCipher = cipher;
		// Without the flag mBackupFileName stays null, which turns off rotation in writeData and
		// the backup fallback in existData and readData. Example: "save.xml" gives
		// "save.xml.backup".
		if (backup)
			mBackupFileName = mMasterFileName + DATA_BACKUP_FILE_NAME_EX;
	}

	/**
	 * データの存在確認を行う
	 * 
	 * @return 存在の有無
	 */
	public boolean existData() {
		String filepath;
		File file;
		boolean isExist = false;

		// ファイル名必須
		if (mMasterFileName == null) {
			Log.e(TAG, "existData: No File!!");
			return isExist;
		}

		filepath = mContext.getFilesDir().getAbsolutePath() + "/" + mFilePath
				+ "/" + mMasterFileName;
		file = new File(filepath);
		if (file.exists()) {
			isExist = true;
		} else {
			// Reports true when only the backup exists, because readData can still recover the
			// data from it.
			if (mBackupFileName != null) {
				filepath = mContext.getFilesDir().getAbsolutePath() + "/"
						+ mFilePath + "/" + mBackupFileName;
				file = new File(filepath);
				if (file.exists()) {
					isExist = true;
				}
			}
		}
		return isExist;
	}

	/**
	 * データの書き込みをおこなう
	 * 
	 * @param pData
	 *            書き込みデータ
	 * @return boolean 書き込み結果
	 */
	public synchronized boolean writeData(final byte[] pData) {
		String filepath;
		File file;
		String backupFilepath;
		File backupFile;
		boolean result = false;

		// ファイル名必須
		if (mMasterFileName == null) {
	    	Log.e(TAG, "writeData: No File!!");
	    	return result;
	    }
		// debug data write
		debugDataWrite(pData);
		// 暗号化
		byte[] data = new byte[0];
		// data starts empty, so a failed encryption leaves length 0, the write below is skipped
		// and the method returns false.
		if (mCipher) {
			try {
				// Encryption and decryption both rebuild the key from CRYPT_SEED through
				// getRawKey, so reading data back depends on this producing the same key each
				// time.
				byte[] rawKey = getRawKey(CRYPT_SEED.getBytes());
				SecretKeySpec sKeySpec = new SecretKeySpec(rawKey, "AES");
				// readDataLocal uses the same transformation name, and the round trip depends on
				// that match.
				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
				data = cipher.doFinal(pData);
			} catch (Exception e) {
				e.printStackTrace();
				trackException(e.getMessage(), true);
			}
		} else {
			data = pData;
		}

		// データ書き込み
		if (data.length > 0) {
			// バックアップ
			if (mBackupFileName != null) {
				// The current master is moved to the backup name before the new master is written,
				// so after a write the backup holds the previous version. Any older backup is
				// deleted first so the rename has a free target.
				filepath = mContext.getFilesDir().getAbsolutePath() + "/"
						+ mFilePath + "/" + mMasterFileName;
				file = new File(filepath);
				if (file.exists()) {
					backupFilepath = mContext.getFilesDir().getAbsolutePath()
							+ "/" + mFilePath + "/" + mBackupFileName;
					backupFile = new File(backupFilepath);
					if (backupFile.exists()) {
						backupFile.delete();
					}

					boolean renameResult = file.renameTo(backupFile);
					// A failed rename is only reported; the write still goes ahead and overwrites
					// the master.
					if (renameResult == false) {
						trackException("Data file rename error.", false);
					}
				}
			}
			// ファイルの作成
	        File root = new File(mContext.getFilesDir().getAbsolutePath(), mFilePath);
	        // The mkdir result is only logged. If the folder still does not exist, opening the
	        // stream below throws FileNotFoundException and the method returns false.
	        if (root.exists() == false) {
	        	boolean mkresult = root.mkdir();
	            Log.e(TAG, "mkdir mkdir=" + mkresult);
	        }

			// 保存(ファイルが存在しないときもここで作成される)
			filepath = mContext.getFilesDir().getAbsolutePath() + "/" + mFilePath
					+ "/" + mMasterFileName;
			// ファイル出力
			FileOutputStream fos = null;
			BufferedOutputStream bos;
			// FileOutputStream truncates an existing master file before the new bytes are written.
			try {
				// 出力先の作成
				fos = new FileOutputStream(filepath);
				bos = new BufferedOutputStream(fos);
				// 書き込み
				bos.write(data);
				bos.flush();
				// 終了
				bos.close();
				// Set only when write, flush and close all return normally.
				result = true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write or flush leaves the file open; closing fos skips a second flush.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		// false for a null file name, empty input, failed encryption or any I/O exception.
		return result;
	}

	/**
	 * データの読み込みを行う
	 * 
	 * @return 読み込みデータ(読み込めなかった場合は null)
	 */
	public synchronized byte[] readData() {
		// ファイル名必須
		if (mMasterFileName == null) {
	    	Log.e(TAG, "readData: No File!!");
	    	return null;
	    }

		byte[] result = null;
		boolean success = false;

		// readDataLocal never returns null. A missing, empty or undecryptable file gives an empty
		// array, so the length test is the success check.
		result = this.readDataLocal(mMasterFileName);
		if (result.length > 0) {
			success = true;
		}

		// The backup is tried only when backups are enabled and the master yielded nothing.
		if (mBackupFileName != null && success == false) {
			result = this.readDataLocal(mBackupFileName);
			if (result.length > 0) {
				success = true;
			}
		}

		if (success) {
			// debug data read
			debugDataRead(result);
		} else {
			// When neither file yields data, callers get null rather than an empty array.
			result = null;
		}

		return result;
	}

	/**
	 * Builds the path from mFilePath and the given name, loads the whole file into a buffer sized
	 * to its length, and decrypts it when mCipher is set. It returns an empty array when the file
	 * is missing or decryption fails.
	 */
	private byte[] readDataLocal(String pFileName) {
		String filepath;
		File file;
		byte[] result = new byte[0];

		filepath = mContext.getFilesDir().getAbsolutePath() + "/" + mFilePath
				+ "/" + pFileName;
		file = new File(filepath);
		if (file.exists()) {
			int fileLen = (int) file.length();
			byte[] bBuf = new byte[fileLen];
			FileInputStream fileIs = null;
			try {
				fileIs = new FileInputStream(file);
				fileIs.read(bBuf);
				fileIs.close();
			} catch (IOException e) {
				e.printStackTrace();
				trackException(e.getMessage(), true);

				if (fileIs != null) {
					try {
						fileIs.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}

			// A zero-length file skips decryption and returns the initial empty array.
			if (bBuf.length > 0) {
				if (mCipher) {
					// 復号
					try {
						byte[] rawKey = getRawKey(CRYPT_SEED
								.getBytes());
						SecretKeySpec sKeySpec = new SecretKeySpec(rawKey, "AES");
						Cipher cipher = Cipher.getInstance("AES");
						// No IV: "AES" is ECB, as writeData encrypts, and ECB refuses one.
						cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
						// On failure result stays empty, so readData treats this file as
						// unreadable and may try the backup.
						result = cipher.doFinal(bBuf);
					} catch (Exception e) {
						e.printStackTrace();
						trackException(e.getMessage(), true);
					}
				} else {
					// Unencrypted files are returned exactly as read.
					result = bBuf;
				}
			}
		}
		return result;
	}

	// ========================================================================
	//
	// 暗号化
	//
	// ========================================================================
	/**
	 * 暗号化キーの生成
	 * 
	 * @param seed
	 *            秘匿処理用seed
	 * @return キー
	 * @throws Exception
	 *             例外
	 */
	private byte[] getRawKey(byte[] seed) throws Exception {
		// Makes a 128-bit AES key from a SHA1PRNG generator seeded with the given bytes. If the
		// named algorithm or the "Crypto" provider is unavailable, getInstance throws; the callers
		// catch it, so writeData then writes nothing and readDataLocal returns an empty array.
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		// The seed is set before any bytes are drawn, so the generated key depends on the seed.
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		// Returns the 16 raw key bytes, which the callers wrap in a SecretKeySpec.
		return skey.getEncoded();
	}


	/**
	 * debug data write
	 * 外部ストレージへのデータ書き込み
	 * @param pData 書き込みデータ
	 */
	private void debugDataWrite(final byte[] pData) {
		// Every step below depends on DEBUG_MODE.
		if (DEBUG_MODE) {
			// data output
			try {
				// Logs the plaintext before encryption, decoded as UTF-8.
				String str = new String(pData, "UTF-8");
				Log.d(TAG, "Write Data str=" + str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// debug data write
	        if (pData.length > 0) {
	        	// The copy goes to the external-storage root folder named by
	        	// DATA_FOLDER_NAME_DEBUG and is overwritten on each write.
	        	File root = new File(Environment.getExternalStorageDirectory(), DATA_FOLDER_NAME_DEBUG);
	            if (root.exists() == false) {
	                root.mkdir();
	            }

	            BufferedOutputStream buffOs = null;
	            FileOutputStream fileOs = null;
	            try {
	            	fileOs = new FileOutputStream(new File(root, mMasterFileName + DATA_FILE_NAME_DEBUG));
	            	buffOs = new BufferedOutputStream(fileOs);
	                buffOs.write(pData);
	                buffOs.flush();
	                buffOs.close();
	                // Nulled after closing so the catch block does not close the buffered stream a
	                // second time; fileOs is still closed on its own.
	                buffOs = null;

	                fileOs.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	                if (buffOs != null) {
	            		try {
	            			buffOs.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
	            	}
	                if (fileOs != null) {
	                	try {
	                		fileOs.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
	                }
	            }
	        }
		}
	}

	/**
	 * debug data read
	 *
	 * @param pData 読み込みデータ
	 */
	private void debugDataRead(final byte[] pData) {
		// Logs the bytes that readData returns, which are already decrypted, as UTF-8.
		if (DEBUG_MODE) {
			try {
				String str = new String(pData, "UTF-8");
				Log.d(TAG, "readData str=" + str);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

    /**
	 * アプリデータファイル読み書きエラーの通知(現在は何もしない)
	 * @param actionName エラー内容
	 * @param fatal 致命的エラーかどうか
	 */
	private void trackException(String actionName, boolean fatal) {
	}
}
