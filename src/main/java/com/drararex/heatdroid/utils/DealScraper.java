/*
 * Fetches deal web pages and pulls data out of their HTML with Jsoup. It logs the paging links,
 * reads the first "go-to-deal" link's href, and turns each comment block into a JSON object. The
 * first two methods fetch through HttpUtils and handle their own errors; findComments connects
 * through Jsoup and lets errors reach its caller.
 */
package com.drararex.heatdroid.utils;

import android.util.Log;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DealScraper {
	
	private static final String TAG = DealScraper.class.getSimpleName();
	
	/**
	 * Returns nothing. It only logs the anchors inside elements of class "paging", and a failed
	 * fetch leaves source null so parsing is skipped.
	 */
	public static void findPageInfo (String url) {
		
		String source = null;
		
		try {
			source = HttpUtils.getHtml(url);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (source != null) {
			Document doc = Jsoup.parse(source);

			Elements paging = doc.getElementsByClass("paging");
			
			for (Element e: paging) {
				Elements pages = e.getElementsByTag("a");
				for (Element page: pages) {
					Log.d(TAG, page.toString());
				}
			}
		}
	}
	
	/**
	 * Get the deal url from the deal page
	 * @return Deal url
	 */
	public static String findDealUrl (String url) {
		
		String dealUrl = "";
		
		try {
			// If the page has no "go-to-deal" element, first() returns null and the attr call
			// throws, which the last catch turns into a logged error.
			Document doc = Jsoup.parse(HttpUtils.getHtml(url));
			Elements deals = doc.getElementsByClass("go-to-deal");
			
			dealUrl = deals.first().attr("href");
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "Cannot get Deal URL");
		}
		
		// Returns the empty string when the fetch or the lookup fails.
		return dealUrl;
	}
	
	/**
	 * Unlike the other methods here, network and JSON errors are thrown to the caller instead of
	 * being caught.
	 */
	public static JSONArray findComments (String url) throws IOException, JSONException {
		JSONArray results = new JSONArray();
		
        Document doc = Jsoup.connect(url).get();
        Elements comments = doc.select("div.comment");

        Iterator<Element> commentsIterator = comments.iterator();
        
        while (commentsIterator != null && commentsIterator.hasNext()) {
        	Element comment = commentsIterator.next();
        	
        	String user = comment.select("div.username").text();
        	String date = comment.select("div.date").text();
        	// ownText takes only text directly inside the comment element, not text inside its
        	// child elements.
        	String text = comment.ownText();
        	
        	Elements links = comment.getElementsByClass("bbcode_url");
        	
        	JSONObject jsonObject = new JSONObject();
        	jsonObject.put("user", user);
        	jsonObject.put("date", date);
        	jsonObject.put("comment", text);
        	
        	

	        if (links != null) {
	        	Iterator<Element> linksIterator = links.iterator();
	        	// Jsoup returns an empty Elements when nothing matches, so every object gets a
	        	// "links" array, empty when there are no bbcode_url elements.
	        	JSONArray jsonLinks = new JSONArray();
	        	
	        	while (linksIterator.hasNext()) {
	        		Element link = linksIterator.next();
	        		jsonLinks.put(link.ownText());
	        	}
	        	
	        	jsonObject.put("links", jsonLinks);
	        }
	        
	        // Results keep the order in which the comments appear in the document.
	        results.put(jsonObject);
        	
        }
		
		return results;
	}
	
}
