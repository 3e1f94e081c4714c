/*
 * Holds one service's name, icon link and permission flags, plus a checked flag that DataStore
 * toggles. It also derives a larger icon link from the small one.
 */
package Extras;

public class Service {
	private boolean checked=false;
	private  String name;
	private  String icon;
	private boolean allowPhotoUpload;
	private boolean allowGetPhotos;
	private String largeIcon;
	public Service(String name, String icon,  boolean allowPhotoUpload,
			boolean allowGetPhotos) {
		super();
		this.name = name;
		this.icon = icon;
		this.allowPhotoUpload = allowPhotoUpload;
		this.allowGetPhotos = allowGetPhotos;
		/*http://www.picturepush.com/static/version/images1372/logos_26x26/picasa.png
		 * http://www.picturepush.com/static/version/images1372/logos_290x65/photobucket.png
		 * So.
		 */
		
		largeIcon=icon;
		//log:
		System.out.println("*******************************************************************");
		System.out.println(icon);
		// The large icon replaces this path segment using the lowercased name. Name "Abc" with an
		// icon ending in "logos_26x26/abc.png" gives one ending in "logos_290x65/abc.png". An icon
		// without that exact segment is kept unchanged.
		String strToReplace="logos_26x26/"+name.toLowerCase()+".png";
		largeIcon=largeIcon.replace(strToReplace,"logos_290x65/"+name.toLowerCase()+".png");
		System.out.println("*******************************************************************");
		System.out.println(largeIcon);
	}
	/**
	 * Every accessor is synchronized except getLargeIcon, which reads a value set only in the
	 * constructor.
	 */
	public synchronized boolean isChecked() {
		return checked;
	}
	public synchronized void setChecked(boolean checked) {
		this.checked = checked;
	}
	public synchronized String getName() {
		return name;
	}
	public synchronized String getIcon() {
		return icon;
	}
	public synchronized boolean isAllowPhotoUpload() {
		return allowPhotoUpload;
	}
	public synchronized boolean isAllowGetPhotos() {
		return allowGetPhotos;
	}
	public String getLargeIcon() {
		return largeIcon;
	}
	
	
}
