/*
 * Plain holder for what a companion service needs to know about one face, filled through Builder.
 */
package app.ui.resources;

import android.util.Size;

/**
 * What the phone companion's service knows of its face: the preview face and the size its preview
 * is drawn at, the face's name, the settings and result file names, the package and the
 * watch-face service's class name.
 */
public class CompanionConfig
{
	public BaseWatchFace previewFace;
	public Size size;
	public String watchfaceName;
	public String settingsFileName;
	public String resultFileName;
	public String packageName;
	public String serviceClassName;
	
	public static class Builder
	{
		/**
		 * The builder writes straight into this one instance and build returns that same instance,
		 * so setters called after build still change the returned config; fields never set stay
		 * null.
		 */
		public final CompanionConfig config = new CompanionConfig();
		
		/**
		 * The preview face and its size are the only values the constructor demands.
		 */
		public Builder(final BaseWatchFace previewFace, final Size size) {
			this.config.previewFace = previewFace;
			this.config.size = size;
		}
		
		public Builder setWatchfaceName(final String name) {
			this.config.watchfaceName = name;
			return this;
		}
		
		public Builder setSettingsFileName(final String name) {
			this.config.settingsFileName = name;
			return this;
		}
		
		public Builder setResultFileName(final String name) {
			this.config.resultFileName = name;
			return this;
		}
		
		public Builder setPackageName(final String name) {
			this.config.packageName = name;
			return this;
		}
		
		public Builder setServiceClassName(final String name) {
			this.config.serviceClassName = name;
			return this;
		}
		
		public CompanionConfig build() {
			return this.config;
		}
	}
}
