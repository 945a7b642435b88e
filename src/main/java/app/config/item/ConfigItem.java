/*
 * Holds one customisation page in plain public fields, filled through a Builder whose setters each
 * set one field and return the builder for chaining. build returns the same object the builder has
 * been filling, so calls on the builder after build still change that page.
 */
package app.config.item;

import com.samsung.watchface.stylizer.stylize.EffectItem;
import com.samsung.watchface.stylizer.stylize.PrivSelection;

import java.util.Arrays;
import java.util.List;

/**
 * One page of the customisation screen: its setting key and title, its selections, the items
 * drawn with the preview (the focus item over it), and how a candidate is changed: by scrolling
 * through the first selection's candidates, or by touching a selection's bounds on the preview.
 */
public class ConfigItem
{
	public enum ChangeMode
	{
		CHANGE_CANDIDATE_BY_SCROLL,
		CHANGE_CANDIDATE_BY_TOUCH
	}
	
	public String key;
	public String title;
	public List<PrivSelection> selections;
	public EffectItem focusItem;
	public EffectItem backgroundItem;
	public EffectItem foregroundItem;
	/**
	 * Null unless setChangeMode runs; the screen then treats the page as neither a scroll page nor
	 * a touch page, so keys and touches leave its candidates alone.
	 */
	public ChangeMode changeMode;
	
	public static class Builder
	{
		public final ConfigItem item = new ConfigItem();
		
		public Builder(final PrivSelection... selections) {
			// Arrays.asList keeps the argument order and a fixed size. The screen reads selection
			// 0 on scroll pages and the touched index on touch pages.
			this.item.selections = Arrays.asList(selections);
		}
		
		public Builder setKey(final String key) {
			this.item.key = key;
			return this;
		}
		
		public Builder setTitle(final String title) {
			this.item.title = title;
			return this;
		}
		
		public Builder setFocusItem(final EffectItem focusItem) {
			this.item.focusItem = focusItem;
			return this;
		}
		
		public Builder setBackgroundItem(final EffectItem backgroundItem) {
			this.item.backgroundItem = backgroundItem;
			return this;
		}
		
		public Builder setForegroundItem(final EffectItem foregroundItem) {
			this.item.foregroundItem = foregroundItem;
			return this;
		}
		
		public Builder setChangeMode(final ChangeMode changeMode) {
			this.item.changeMode = changeMode;
			return this;
		}
		
		public ConfigItem build() {
			return this.item;
		}
	}
}
