/*
 * Finds email addresses, phone numbers and web URLs in free text and records each hit with its
 * start and end offsets. Emails and URLs come from Android's stock regex patterns run through a
 * Matcher loop. Phone numbers come from libphonenumber's findNumbers, which uses the default
 * locale's country as the home region. extractAll runs all three searches, drops URL hits that
 * overlap an email hit, and appends what remains to lists the caller supplies. Every method is
 * static synchronized, so concurrent calls take turns on the class lock.
 */
package com.daldezo.reminder.linkify;

import com.daldezo.reminder.linkify.model.EmailMatch;
import com.daldezo.reminder.linkify.model.PhoneMatch;
import com.daldezo.reminder.linkify.model.UrlMatch;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkExtractor {
	
	/**
	 * Compiled patterns are immutable and can be shared across threads; each search creates its
	 * own Matcher.
	 */
	public static final Pattern EMAIL_PATTERN = android.util.Patterns.EMAIL_ADDRESS;
	public static final Pattern URL_PATTERN = android.util.Patterns.WEB_URL;
	
	
	/**
	 * Each find() resumes after the previous match, so hits are in text order and never overlap;
	 * start is inclusive and end exclusive, and empty text gives an empty list.
	 */
	public synchronized static ArrayList<EmailMatch> findEmails(String text) {
		final ArrayList<EmailMatch> emails = new ArrayList<>();
		final Matcher matcher = EMAIL_PATTERN.matcher(text);
		
		while(matcher.find()) {
			emails.add(new EmailMatch(matcher.group(), matcher.start(), matcher.end()));
		}
		
		return emails;
	}
	
	/**
	 * Results are appended, not replaced, so the three output lists must be non-null and keep any
	 * entries they already hold.
	 */
	public synchronized static void extractAll(final String input,
                                               final ArrayList<EmailMatch> emails,
                                               final ArrayList<PhoneMatch> phoneNumbers,
                                               final ArrayList<UrlMatch> urls) {
	    // searching the text for entries of interest:
	    final ArrayList<EmailMatch> allEmails = findEmails(input);
		final ArrayList<PhoneMatch> allPhoneNumbers = findPhoneNumbers(input);
        final ArrayList<UrlMatch> allUrls = findUrls(input);
        
        // dropping the URLs that are only parts of an already found email address
        
		final int origNumOfEmails = allEmails.size();
		
		// Only the emails need checking, because URL hits are the ones removed.
		for(int i = 0; i < origNumOfEmails; i++) {
		    final int[] email = allEmails.get(i).getIndices();
		    // Walking backwards keeps remove(j) from shifting an unvisited element into index j.
		    for(int j = allUrls.size()-1; j >= 0; j--) {
		        // This is a half-open overlap test: with an email at [10,25) and a URL hit at
		        // [14,25), 14 < 25 and 25 > 10, so the URL is dropped.
		        if(allUrls.get(j).getIndices()[0] < email[1] && allUrls.get(j).getIndices()[1] > email[0]) {
		            allUrls.remove(j);
                }
            }
        }
	    
	    // adding the matched entries:
        emails.addAll(allEmails);
        phoneNumbers.addAll(allPhoneNumbers);
        urls.addAll(allUrls);
    }
	
	/**
	 * Leniency.POSSIBLE accepts any number of a plausible length, even one that is not a valid
	 * number. Long.MAX_VALUE sets no cap on match attempts.
	 */
	public synchronized static ArrayList<PhoneMatch> findPhoneNumbers(String text) {
		final ArrayList<PhoneMatch> numbers = new ArrayList<>();
		final CharSequence textSeq = text;
		final Iterable<PhoneNumberMatch> phoneNumberMatches = PhoneNumberUtil.getInstance()
                                                                             .findNumbers(textSeq,
	                                                                                Locale.getDefault().getCountry(),
	                                                                                PhoneNumberUtil.Leniency.POSSIBLE,
                                                                                    Long.MAX_VALUE);
		
		for(PhoneNumberMatch match : phoneNumberMatches) {
			// Stores the national number without its country code, the text exactly as it
			// appeared, and the hit's offsets.
			numbers.add(new PhoneMatch(match.number().getNationalNumber(), match.rawString(), match.start(), match.end()));
		}
		
		return numbers;
	}
	
	public synchronized static ArrayList<UrlMatch> findUrls(String text) {
		final ArrayList<UrlMatch> urls = new ArrayList<>();
		final Matcher matcher = URL_PATTERN.matcher(text);
		
		while(matcher.find()) {
			urls.add(new UrlMatch(matcher.group(), matcher.start(), matcher.end()));
		}
		
		return urls;
	}
	
}
