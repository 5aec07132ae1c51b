package com.evvalor.countrycodepicker;

/**
 * Callback for a country picked in the picker dialog; receives name, code and dial code together.
 */
public interface CountryPickerListener {
	/**
	 * In this country picker dialog user select one country
	 * 
	 * @param name
	 *            - country name
	 * @param code
	 *            - country code
	 * @param dialCode
	 *            - dial code
	 */
	public void onSelectCountry(String name, String code, String dialCode);
}
