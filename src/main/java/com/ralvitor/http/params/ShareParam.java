/*
 * Adds recipient ids, sns names and a remark to FavoriteParams, each starting as an empty string.
 */
package com.ralvitor.http.params;

public class ShareParam extends FavoriteParams{

	public ShareParam(){
		to_user_ids = "";
		sns_names = "";
		additional_remark = "";
	}

	public String to_user_ids;
	public String sns_names;
	public String additional_remark;
	
}
