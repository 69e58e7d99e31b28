/*
 * A SAX handler for the login reply. It stores status and desc in public fields and builds a fresh
 * UserInfo for the user element from user_id, user_name, image, gender and conf. Each syn element
 * becomes a SynInfo made from its attributes, with its text as icon, appended to synList. The in_*
 * flags control which element text characters() buffers, and the buffer is cleared at every end
 * tag.
 */
package com.ralvitor.http.parsers;

import com.ralvitor.http.info.SynInfo;
import com.ralvitor.http.info.UserInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 输出的参数
 */
public class LoginHander extends AbsTaskHandler {

	private boolean in_status = false;

	private boolean in_desc = false;

	private boolean in_user_id = false;

	private boolean in_user_name = false;

	private boolean in_image = false;

	private boolean in_user = false;

	private boolean in_gender = false;

	private boolean in_synl = false;

	private boolean in_syn = false;

	private boolean in_conf = false;

	/**
	 * This private field hides the buffer inherited from AbsTaskHandler, and no method here calls
	 * the superclass, so text goes only into this buffer.
	 */
	private StringBuffer buffer = new StringBuffer();

	private SynInfo syn = new SynInfo();

	// 返回数据
	public UserInfo user = new UserInfo();
	public ArrayList<SynInfo> synList = new ArrayList<SynInfo>();
	public String status = "";
	public String desc = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if ("status".equals(localName)) {
			in_status = true;
		} else if ("desc".equals(localName)) {
			in_desc = true;
		} else if ("user".equals(localName)) {
			// Each user element replaces the previous user object, so only the last user in a
			// reply survives. Its userid default comes from MPApplication.
			user = new UserInfo();
			in_user = true;
		} else if ("user_id".equals(localName)) {
			in_user_id = true;
		} else if ("user_name".equals(localName)) {
			in_user_name = true;
		}
		else if ("image".equals(localName)) {
			in_image = true;
		} else if ("gender".equals(localName)) {
			in_gender = true;
		}else if ("synl".equals(localName)) {
			in_synl = true;
		}
		else if ("syn".equals(localName)) {
			// Attributes.getValue returns null for an absent attribute, so any missing syn
			// attribute leaves the matching SynInfo field null.
			syn = new SynInfo();
			// <syn syni=\ syn0mg=\ syn1mg=\ sns_name=\'\'/>

			syn.id = attributes.getValue("syni");
			syn.title = attributes.getValue("synt");
			syn.syn0mg = attributes.getValue("syn0mg");
			syn.syn1mg = attributes.getValue("syn1mg");
			syn.state = attributes.getValue("syns");
			syn.sns = attributes.getValue("sns_name");
			
			in_syn = true;
		}
		else if ("conf".equals(localName)) {
			in_conf= true;
		}

	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if ("status".equals(localName)) {
			status = buffer.toString().trim();
			in_status = false;
		} else if ("desc".equals(localName)) {
			desc = buffer.toString().trim();
			in_desc = false;
		} else if ("user".equals(localName)) {
			in_user= false;
		} else if ("user_id".equals(localName)) {
			// User fields are written whenever these elements close, whether or not in_user is
			// set.
			user.userid = buffer.toString().trim();
			in_user_id = false;
		} else if ("user_name".equals(localName)) {
			user.username= buffer.toString().trim();
			in_user_name = false;
		}
		else if ("image".equals(localName)) {
			user.image = buffer.toString().trim();
			in_image = false;
		} else if ("gender".equals(localName)) {
			user.gender= buffer.toString().trim();
			in_gender = false;
		}else if ("synl".equals(localName)) {
			in_synl= false;
		}else if ("syn".equals(localName)) {
			// The syn element's own text becomes its icon, and the entry is listed only when the
			// element closes.
			syn.icon= buffer.toString().trim();
			synList.add(syn);
			in_syn = false;
		}else if ("conf".equals(localName)) {
			user.conf= buffer.toString().trim();
			in_conf = false;
		}

		// Runs after every end tag, including unflagged ones, so one element's text never carries
		// into the next.
		buffer.delete(0, buffer.length());
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside these elements, such as whitespace between tags, is dropped.
		if (in_status || in_desc || in_user_id || in_user_name || in_image
				|| in_gender||in_syn||in_conf) {

			buffer.append(ch, start, length);

		}
	}

}
