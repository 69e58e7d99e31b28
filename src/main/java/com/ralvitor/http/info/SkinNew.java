package com.ralvitor.http.info;

import java.io.Serializable;

/**
 * 皮肤: how a client's home page looks, sent as JSON inside {@code <skin>}: colours by place, the
 * labels of the menu entries ({@code tags}, read by field name), list orders, the menu bar, the
 * position of the sns bar, the function blocks of the home page and the style of each page. The
 * nested classes are named like the JSON keys. A fresh SkinNew has every part present and empty
 * (tags hold the default labels), so screens can read it before a skin arrives.
 */
public class SkinNew implements Serializable {

	private static final long serialVersionUID = 1L;

	public bg_colors[] bg_colors = new bg_colors[0];

	public tags tags = new tags();

	public order order = new order();

	public menu_bar menu_bar = new menu_bar();

	public sns sns = new sns();

	public functions[] functions = new functions[0];

	public pages[] pages = new pages[0];

	/**
	 * A colour: {@code color} is the place it is for ("top_bar", "menu" ...), {@code name} the
	 * colour value ("#RRGGBB"), {@code push_down_color} the value when pressed.
	 */
	public static class bg_colors implements Serializable {
		private static final long serialVersionUID = 1L;
		public String color = "";
		public String name = "";
		public String push_down_color = "";
	}

	/**
	 * The labels of the menu entries, one public String per menu type (read by field name).
	 */
	public static class tags implements Serializable {
		private static final long serialVersionUID = 1L;
		public String bulletin = "公告";
		public String column = "栏目";
		public String goods = "商品";
		public String insure = "保险";
		public String more = "更多";
		public String promotion = "优惠";
		public String group = "群组";
		public String biz_base = "商家";
		public String production = "产品";
		public String channel = "频道";
	}

	/**
	 * Sort orders of the lists.
	 */
	public static class order implements Serializable {
		private static final long serialVersionUID = 1L;
		public String promotion_order = "";
		public String bulletin_order = "";
		public String production_order = "";
		public String goods_order = "";
	}

	/**
	 * The menu bar: the industries with their apps and the menu entries.
	 */
	public static class menu_bar implements Serializable {
		private static final long serialVersionUID = 1L;
		public industry[] industries = new industry[0];
		public menus[] menus = new menus[0];
	}

	public static class industry implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name = "";
		public apps[] apps = new apps[0];
	}

	public static class apps implements Serializable {
		private static final long serialVersionUID = 1L;
		public app app = new app();
	}

	public static class app implements Serializable {
		private static final long serialVersionUID = 1L;
		public String menu_id = "";
		public String name = "";
	}

	public static class menus implements Serializable {
		private static final long serialVersionUID = 1L;
		public menu menu = new menu();
	}

	/**
	 * A menu entry: {@code name} is its type ("promotion", "goods" ...).
	 */
	public static class menu implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name = "";
		public String image_url = "";
	}

	/**
	 * Where the sns bar goes ("2" = menu as plain text entries).
	 */
	public static class sns implements Serializable {
		private static final long serialVersionUID = 1L;
		public String position = "";
	}

	public static class functions implements Serializable {
		private static final long serialVersionUID = 1L;
		public function function = new function();
	}

	/**
	 * A block of the home page: what it shows ({@code name}), its theme item style and its place.
	 */
	public static class function implements Serializable {
		private static final long serialVersionUID = 1L;
		public String style = "";
		public String name = "";
		public String order = "";
	}

	public static class pages implements Serializable {
		private static final long serialVersionUID = 1L;
		public page page = new page();
	}

	/**
	 * The style of one page ({@code name} = "goods", "promotion" ...).
	 */
	public static class page implements Serializable {
		private static final long serialVersionUID = 1L;
		public String style = "";
		public String name = "";
	}
}
