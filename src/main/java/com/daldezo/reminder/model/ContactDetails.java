/*
 * Holds the email, phone and URL matches found in some contact data as three lists, and converts
 * them to and from two formats: a delimited string and a JSON object. serialize writes the three
 * lists in a fixed order as sections joined by "<;>" and wrapped in "<" and ">", with "null"
 * standing for an empty list, and parseString reads that layout back. toJson and parseJson do the
 * same with the keys "emails", "phone_numbers" and "urls". Each item is turned into text or JSON
 * by its own match class. Both parse methods add to the lists already held and return this, so
 * calling one on a filled instance keeps the old entries next to the new ones.
 */
package com.daldezo.reminder.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import com.daldezo.reminder.linkify.model.EmailMatch;
import com.daldezo.reminder.linkify.model.PhoneMatch;
import com.daldezo.reminder.linkify.model.UrlMatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetails implements Serializable {
	
	
	//=============================================================
	//					FIELDS
	//=============================================================
	//
	
	private ArrayList<EmailMatch> emails;
	private ArrayList<PhoneMatch> phoneNumbers;
	private ArrayList<UrlMatch> urls;
	
	
	//=============================================================
	//					IMPLEMENTATION
	//=============================================================
	//
	
	public ContactDetails() {
		// Starts with three empty lists so the parse methods can append to them right away.
		this(new ArrayList<EmailMatch>(), new ArrayList<PhoneMatch>(), new ArrayList<UrlMatch>());
	}
	
	/**
	 * Stores the given list objects themselves, so the caller and this object see each other's
	 * changes to them.
	 */
	public ContactDetails(ArrayList<EmailMatch> emails, ArrayList<PhoneMatch> phoneNumbers, ArrayList<UrlMatch> urls) {
		this.emails = emails;
		this.phoneNumbers = phoneNumbers;
		this.urls = urls;
	}
	
	/*
	 * Parses the contact details presented
	 *  as a serialized string and reconstructs
	 *   the contact details object
	 */
	public ContactDetails parseString(String serializedContactDetails) {
		// An empty or null string leaves all three lists unchanged.
		if(!TextUtils.isEmpty(serializedContactDetails)) {
			// Splitting on "<;>" yields one part per section, in the order emails, phones, urls.
			// The code expects at least three parts, which serialize always writes. Example:
			// "<null<;>null<;>null>" gives "<null", "null" and "null>".
			final String[] sectionParts = serializedContactDetails.split("<;>");
			
			// Removing every "<" and ">" drops the opening bracket that serialize puts before the
			// email section. It also removes any such character inside the serialized items.
			sectionParts[0] = sectionParts[0].replaceAll("[<>]", "");
			
			// The literal "null" marks a section that serialize wrote for an empty list, so
			// nothing is added for it.
			if(!sectionParts[0].equals("null")) { // emails
				// Items within a section are separated by a single ";", the same separator
				// serialize places between them.
				final String[] serializedEmails = sectionParts[0].split(";");
				
				for(String serializedEmail : serializedEmails) {
					this.emails.add((EmailMatch)new EmailMatch().deserialize(serializedEmail));
				}
			}
			
			sectionParts[1] = sectionParts[1].replaceAll("[<>]", "");
			
			if(!sectionParts[1].equals("null")) { // phones
				final String[] serializedPhones = sectionParts[1].split(";");
				
				for(String serializedPhone : serializedPhones) {
					this.phoneNumbers.add((PhoneMatch)new PhoneMatch().deserialize(serializedPhone));
				}
			}
			
			// For the last section the strip removes the closing ">" that serialize writes after
			// the urls.
			sectionParts[2] = sectionParts[2].replaceAll("[<>]", "");
			
			if(!sectionParts[2].equals("null")) { // urls
				final String[] serializedUrls = sectionParts[2].split(";");
				
				for(String serializedUrl : serializedUrls) {
					this.urls.add((UrlMatch)new UrlMatch().deserialize(serializedUrl));
				}
			}
		}
		
		return this;
	}
	
	/*
	 * Parses the contact details presented
	 *  as a JSON object and reconstructs the
	 *   contact details object
	 */
	public ContactDetails parseJson(JSONObject contactDetailsJson) {
		// A JSONException stops parsing at the failing entry. Whatever was added before it stays
		// in the lists, and this is still returned.
		try {
			if(contactDetailsJson!=null) {
				// A key that is missing or holds JSON null leaves that list unchanged. This
				// matches toJson, which leaves the key out for an empty list.
				if(contactDetailsJson.has("emails") && !contactDetailsJson.isNull("emails")) {
					final JSONArray emailsJson = contactDetailsJson.getJSONArray("emails");
					
					for(int i=0; i<emailsJson.length(); ++i) {
						this.emails.add((EmailMatch)new EmailMatch().fromJson(emailsJson.getJSONObject(i)));
					}
				}
				
				if(contactDetailsJson.has("phone_numbers") && !contactDetailsJson.isNull("phone_numbers")) {
					final JSONArray phoneNumbersJson = contactDetailsJson.getJSONArray("phone_numbers");
					
					for(int i=0; i<phoneNumbersJson.length(); ++i) {
						this.phoneNumbers.add((PhoneMatch)new PhoneMatch().fromJson(phoneNumbersJson.getJSONObject(i)));
					}
				}
				
				if(contactDetailsJson.has("urls") && !contactDetailsJson.isNull("urls")) {
					final JSONArray urlsJson = contactDetailsJson.getJSONArray("urls");
					
					for(int i=0; i<urlsJson.length(); ++i) {
						this.urls.add((UrlMatch)new UrlMatch().fromJson(urlsJson.getJSONObject(i)));
					}
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		return this;
	}
	
	public ArrayList<EmailMatch> getEmails() {
		return emails;
	}
	
	/**
	 * A null list counts as having no emails, the same as an empty one.
	 */
	public boolean hasEmails() {
		return(emails!=null && !emails.isEmpty());
	}
	
	public ArrayList<PhoneMatch> getPhoneNumbers() {
		return phoneNumbers;
	}
	
	public boolean hasPhoneNumbers() {
		return(phoneNumbers!=null && !phoneNumbers.isEmpty());
	}
	
	public ArrayList<UrlMatch> getUrls() {
		return urls;
	}
	
	public boolean hasUrls() {
		return(urls!=null && !urls.isEmpty());
	}
	
	/*
	 * Returns true if all of the relevant sets
	 *  are empty. False, otherwise.
	 */
	public boolean isEmpty() {
		// True only when all three lists are null or empty.
		return(!hasEmails() && !hasPhoneNumbers() && !hasUrls());
	}
	
	/*
	 * Converts the Contact Details instance 
	 *  into a serialized string.
	 */
	public String serialize() {
		// The output layout is "<" emails "<;>" phones "<;>" urls ">". For one email e1 and no
		// phones or urls it is "<" + e1 + "<;>null<;>null>".
		final StringBuilder sb = new StringBuilder();
		
		sb.append("<"); // start of the Contact Details
		
		if(hasEmails()) { // start the email portion
			final int numberOfEmails = emails.size();
			
			for(int i=0; i<numberOfEmails; i++) {
				final EmailMatch emailMatch = emails.get(i);
				
				// Adds ";" before every item but the first, so n items get n-1 separators.
				sb.append((i==0) ? "" : ";").append(emailMatch.serialize());
			}
		} else {
			sb.append("null");
		}
		
		sb.append("<;>"); // end of emails
		
		if(hasPhoneNumbers()) { // start of the phone numbers
			final int numberOfPhoneNumbers = phoneNumbers.size();
			
			for(int i=0; i<numberOfPhoneNumbers; i++) {
				final PhoneMatch phoneMatch = phoneNumbers.get(i);
				
				sb.append((i==0) ? "" : ";").append(phoneMatch.serialize());
			}
		} else {
			sb.append("null");
		}
		
		sb.append("<;>"); // end of phone numbers
		
		if(hasUrls()) { // start of the urls
			final int numberOfUrls = urls.size();
			
			for(int i=0; i<numberOfUrls; i++) {
				final UrlMatch urlMatch = urls.get(i);
				
				sb.append((i==0) ? "" : ";").append(urlMatch.serialize());
			}
		} else {
			sb.append("null");
		}
		
		sb.append(">"); // end of urls / Contact Details
		
		return sb.toString();
	}
    
    /*
     * Converts the contact details object
     *  into a JSON representation.
     */
    public JSONObject toJson() {
    	// If a put throws, the object built up to that point is returned.
    	JSONObject jsonObject = null;
    	
    	try {
    		jsonObject = new JSONObject();
    		
    		if(hasEmails()) {
    			final JSONArray emailsJson = new JSONArray();
    			
    			for(EmailMatch emailMatch : emails) {
    				emailsJson.put(emailMatch.toJson());
    			}
    			
    			jsonObject.put("emails", emailsJson);
    		} else {
    			// In org.json, putting a null value removes the key, so an empty list leaves
    			// "emails" out of the object instead of storing JSON null.
    			jsonObject.put("emails", null);
    		}
    		
    		if(hasPhoneNumbers()) {
    			final JSONArray phoneNumbersJson = new JSONArray();
    			
    			for(PhoneMatch phoneMatch : phoneNumbers) {
    				phoneNumbersJson.put(phoneMatch.toJson());
    			}
    			
    			jsonObject.put("phone_numbers", phoneNumbersJson);
    		} else {
    			jsonObject.put("phone_numbers", null);
    		}
    		
    		if(hasUrls()) {
    			final JSONArray urlsJson = new JSONArray();
    			
    			for(UrlMatch urlMatch : urls) {
    				urlsJson.put(urlMatch.toJson());
    			}
    			
    			jsonObject.put("urls", urlsJson);
    		} else {
    			jsonObject.put("urls", null);
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return jsonObject;
    }
    
	/**
	 * getPhoneMatches and hasPhoneMatches return exactly what getPhoneNumbers and hasPhoneNumbers
	 * return.
	 */
	public ArrayList<PhoneMatch> getPhoneMatches() { return getPhoneNumbers(); }
	public boolean hasPhoneMatches() { return hasPhoneNumbers(); }
	
}
