/*
 * Builds a lookup from calculator tokens to key descriptions parsed from a string-array resource
 * and answers queries against it. The first call to get parses every resource entry with
 * KeyInfoParser and keeps the map, and later calls reuse it whatever context they pass. Lookups go
 * by token directly, by input alias through a case-insensitive scan, or as a list of aliases
 * filtered for function, grouped and angle-mode-specific keys.
 */
package de.quariria.gtr.util.manager;

import android.content.Context;

import de.quariria.gtr.R;
import de.quariria.gtr.model.AngleMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CalcToken;
import unnamed.InputController;
import unnamed.KeyUtils;
import unnamed.TokenGroup;

public class KeyManager {

	/**
	 * Created on the first get call; the context of later calls is not used.
	 */
	private static KeyManager sInstance; // singleton
	
	private HashMap<CalcToken, KeyInfo> mKeyInfoMap;
	
	private KeyManager(Context context) {
		mKeyInfoMap = createKeyInfoMap(context);
	}
	
	public static KeyManager get(Context context) {
		if (sInstance == null) {
			sInstance = new KeyManager(context);
		}	
		return sInstance;
	}
	

	public KeyInfo getKeyInfo(CalcToken key) {
		return mKeyInfoMap.get(key);
	}
	
	public CalcToken getKey(String keyAlias) {
		for (CalcToken key : mKeyInfoMap.keySet()) {
			// Linear scan comparing lowercased aliases, so Sin and SIN match the same key; with no
			// match the result is UNKNOWN.
			if (mKeyInfoMap.get(key).getInputAlias().toLowerCase().equals(keyAlias.toLowerCase())) {
				return key;
			}
		}
		return CalcToken.UNKNOWN;
	}
	
	/**
	 * Returns the input aliases of all keys that pass the given filters.
	 */
	public List<String> getInputAliasList(boolean onlyFunctions, boolean onlyGroupedKeys, AngleMode angleMode) {
		List<String> keyList = new ArrayList<String>();
		// HashMap iteration, so the order of the returned aliases is not fixed. A null angle mode
		// fails both mode tests below and leaves out every key.
		for (KeyInfo key : mKeyInfoMap.values()) {
			if (onlyFunctions && !key.getKey().isFunction) {
				continue;
			}
			
			if (onlyGroupedKeys && key.getKey().group == TokenGroup.NONE) {
				continue;
			}
			
			// DEG leaves out SIN, COS, TAN and COT, RAD leaves out their _DD variants,
			// any other angle mode leaves out every key
			if ((angleMode != AngleMode.DEG || key.getKey().code == CalcToken.SIN.code
					|| key.getKey().code == CalcToken.COS.code || key.getKey().code == CalcToken.TAN.code
					|| key.getKey().code == CalcToken.COT.code)
					&& (angleMode != AngleMode.RAD || key.getKey().code == CalcToken.SIN_DD.code
					|| key.getKey().code == CalcToken.COS_DD.code || key.getKey().code == CalcToken.TAN_DD.code
					|| key.getKey().code == CalcToken.COT_DD.code)) {
				// Example: in RAD, SIN makes the second test false and is kept, while SIN_DD makes
				// both tests true and is skipped.
				continue;
			}
			
			keyList.add(key.getInputAlias());
		}
		return keyList;
	}

	private HashMap<CalcToken, KeyInfo> createKeyInfoMap(Context context) {
		HashMap<CalcToken, KeyInfo> keyInfoMap = new HashMap<CalcToken, KeyInfo>();
		String[] keys = context.getResources().getStringArray(R.array.key_info);

		KeyInfoParser keyParser = new KeyInfoParser();
		for (String keyStr : keys) {
			KeyInfo keyInfo = keyParser.parse(keyStr);
			// A later entry with the same token replaces the earlier one.
			keyInfoMap.put(keyInfo.getKey(), keyInfo);
		}
		
		return keyInfoMap;
	}

	/**
	 * Holds all information about a keypad key.
	 */
	public class KeyInfo {
		
		private CalcToken mKey;
		private String mAlias;
		private String[] mParameters;
		
		KeyInfo() {
			mKey = CalcToken.UNKNOWN;
			mAlias = "";
			mParameters = new String[0];
		}
		
		public CalcToken getKey() {
			return mKey;
		}
		
		public void setKey(CalcToken key) {
			mKey = key;
		}

		/**
		 * Returns the input alias for this key.
		 */
		String getInputAlias() {
			return mAlias;
		}
		
		/**
		 * Returns the display alias for this key.
		 */
		public String getAlias() {
			// Keys with optional arguments drop the last character of the input alias, so a
			// five-character alias displays as its first four; such an alias must not be empty.
			return mKey.argsOptional ? mAlias.substring(0, mAlias.length() - 1) : mAlias;
		}
			
		void setAlias(String alias) {
			mAlias = alias;
		}
		
		/**
		 * Returns the terms stored in the parameter section of the string definition.
		 */
		public String[] getParameters() {
			return mParameters;
		}
		
		/**
		 * @see {@link #getParameters()}
		 */
		void setParameters(String[] parameters) {
			mParameters = parameters;
		}
		
		@Override
		public String toString() {
			String out = "";
			
			out += "KeyInfo[";
			out += "CalcToken=" + getKey() + ", ";
			out += "Alias=" + getAlias() + ", ";
			
			for (int i = 0; i < getParameters().length; i++) {
				// Parameters join as param1=a, param2=b with no comma after the last one.
				out += "param" + (i + 1) + "=" + getParameters()[i] + (i < getParameters().length - 1 ? ", " : "");
			}
			
			out += "]";
			
			return out;
		}
	}

	/**
	 * Creates KeyInfo objects.
	 */
	class KeyInfoParser {

		private final String	SEPARATOR					= ";";
		private final int		KEY_CODE					= 0;
		private final int		KEY_ALIAS					= 2;
		private final int		KEY_PARAMETER_START			= 3;
		
		KeyInfoParser() {
		}
		
		/**
		 * Create KeyInfo object from String.
		 */
		KeyInfo parse(final String keyData) {
			
			// Fields are split on semicolons: index 0 holds the numeric key code and index 2 holds
			// the input alias. A non-numeric code throws NumberFormatException, and fewer than
			// three fields throw ArrayIndexOutOfBoundsException.
			String[] keyTerms = keyData.split(SEPARATOR);
			
			KeyInfo keyInfo = new KeyInfo();
			
			// get key code
			keyInfo.setKey(InputController.getKeyByCode(Integer.valueOf(
					keyTerms[KEY_CODE])));
			// get alias
			keyInfo.setAlias(keyTerms[KEY_ALIAS]);
			keyInfo.setParameters(KeyUtils.extractParameters(keyTerms, keyTerms.length));
			
			return keyInfo;
		}
	}

}
