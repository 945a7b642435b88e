/*
 * The screen shows getLabel and passes getId to the face or to the selection observers.
 */
package app.config.item;

/**
 * One value a page of the customisation screen offers: the setting value (id) and what the screen
 * shows for it (label).
 */
public interface Candidate
{
	String getId();
	
	String getLabel();
}
