/*
 * Parses the JSON string held since construction into three results: an ordered list of
 * AnimationImage frames, a base path, and an AnimationBaseMp3 audio entry. getAnimationJson must
 * run first; until then getImages returns null, getBasePath returns "" and getMp3Info returns an
 * empty AnimationBaseMp3.
 */
package com.ralvitor.http.parsers;

import com.ralvitor.http.info.ClientDetailInfo.AnimationBaseMp3;
import com.ralvitor.http.info.ClientDetailInfo.AnimationImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamousAnimationJsonParser { 

	String str="";
	List<AnimationImage> images = new ArrayList<AnimationImage>();
	String base_path ="";
	private AnimationBaseMp3 baseMp3=new AnimationBaseMp3();
	
	public FamousAnimationJsonParser(String str) {
		this.str = str;

	}

	
	public AnimationBaseMp3 getMp3Info(){
		return baseMp3!= null?baseMp3:null;
	}
	
	public List<AnimationImage> getImages() {
		// Gives null rather than an empty list when no frames were parsed, so callers must check
		// for null.
		return images!=null&&images.size()>0?images:null;
	}
	
	public String getBasePath() {
		return base_path!=null&&!base_path.trim().equals("")?base_path:"";
	}

	
	/**
	 * Each call appends to images again, so calling it twice duplicates the frames. Missing keys
	 * read as "" through optString, malformed JSON throws JSONException, and a non-object entry in
	 * images fails the cast with ClassCastException.
	 */
	public void getAnimationJson() throws JSONException{
		JSONObject jsonObject = new JSONObject(str.trim());
		JSONArray json_anim_images = jsonObject.optJSONArray("images");
		
		if(json_anim_images!=null){
			for (int i = 0; i < json_anim_images.length(); i++) {

				JSONObject image_temple = (JSONObject) json_anim_images.get(i);
				AnimationImage imag = new AnimationImage();
				imag.name = image_temple.optString("name");
				// The JSON key "time" is stored as duration; for example
				// {"name":"a.png","time":"200"} gives name "a.png" and duration "200".
				imag.duration = image_temple.optString("time");
				images.add(imag);
			}
		}
		
		if(jsonObject!=null){
			base_path = jsonObject.optString("base");
		}
		
		// With no "audio" object, baseMp3 keeps its default field values.
		JSONObject json_audio = jsonObject.optJSONObject("audio");
		if(json_audio!=null){
			baseMp3.audio_name = json_audio.optString("name");
			baseMp3.audio_started_at = json_audio.optString("started_at");
		}
		
		
		
	}
	
	
}
