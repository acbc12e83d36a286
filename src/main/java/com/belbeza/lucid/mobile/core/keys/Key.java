package com.belbeza.lucid.mobile.core.keys;

import java.io.Serializable;

/**
 * Settings for a single key. The id is an Integer and stays null until setId is called. Page flags
 * and resource paths are set independently, so a path can be present while its page is disabled.
 */
public class Key implements Serializable {

    /**
     * Member variables
     */
    private Integer id;
    private String name;
    private int version;
    private String title;
    private String mediaPath;
    /**
     * Defaults to true until set.
     */
    private boolean allowMisints = true;
    /**
     * Defaults to true until set.
     */
    private boolean retainUncerts = true;
    /**
     * Defaults to 0. The value is stored as given and not range-checked.
     */
    private int matchingType = 0;
    /**
     * The about and best pages are enabled by default.
     */
    private boolean enableAbout = true;
    private boolean enableBest = true;
    /**
     * The differences, glossary, history, howto, reporting, terms and tutorial pages are disabled
     * by default.
     */
    private boolean enableDifferences = false;
    private boolean enableGlossary = false;
    private boolean enableHistory = false;
    private boolean enableHowto = false;
    private boolean enableReporting = false;
    private boolean enableTerms = false;
    private boolean enableTutorial = false;
    /**
     * All resource paths are null until set.
     */
    private String aboutPath;
    private String glossaryPath;
    private String howToPath;
    private String termsPath;
    private String tutorialPath;
    private String welcomePath;

    /**
     * Gets the id
     *
     * @return Id
     */
    public Integer getId() {
        // May return null when no id has been set.
        return id;
    }

    /**
     * Sets the id
     *
     * @param id Id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Gets the name of the key
     *
     * @return Name of the key
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the key
     *
     * @param name Name of the key
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the version of the key
     *
     * @return Version of the key
     */
    public int getVersion() {
        // A primitive int, so the version is 0 until set.
        return version;
    }

    /**
     * Sets the version of the key
     *
     * @param version Version of the key
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Gets the title of the key
     *
     * @return Title of the key
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title of the key
     *
     * @param title Title of the key
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the media storage path for the key
     *
     * @return Media storage path for the key
     */
    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * Sets the media storage path for the key
     *
     * @param mediaPath Media storage path for the key
     */
    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * Gets the allow misintersections setting for the key
     *
     * @return Allow misintersections setting for the key
     */
    public boolean getAllowMisints() {
        // Boolean getters use the get prefix, not is.
        return allowMisints;
    }

    /**
     * Sets the allow misintersections setting for the key
     *
     * @param allowMisints Allow misintersections setting for the key
     */
    public void setAllowMisints(boolean allowMisints) {
        this.allowMisints = allowMisints;
    }

    /**
     * Gets the retain uncertainties setting for the key
     *
     * @return Retain uncertainties setting for the key
     */
    public boolean getRetainUncerts() {
        return retainUncerts;
    }

    /**
     * Sets the retain uncertainties setting for the key
     *
     * @param retainUncerts Retain uncertainties setting for the key
     */
    public void setRetainUncerts(boolean retainUncerts) {
        this.retainUncerts = retainUncerts;
    }

    /**
     * Gets the default matching type
     *
     * @return Matching type
     */
    public int getMatchingType() {
        return matchingType;
    }

    /**
     * Sets the default matching type
     *
     * @param matchingType Default matching type
     */
    public void setMatchingType(int matchingType) {
        // The value is not validated against any set of matching types.
        this.matchingType = matchingType;
    }

    /**
     * Gets whether the about page is enabled
     *
     * @return Whether the about page is enabled
     */
    public boolean getEnableAbout() {
        return enableAbout;
    }

    /**
     * Sets whether the about page is enabled
     *
     * @param enableAbout Whether the about page is enabed
     */
    public void setEnableAbout(boolean enableAbout) {
        this.enableAbout = enableAbout;
    }

    /**
     * Gets whether the best matches page is enabled
     *
     * @return Whether the best matches page is enabled
     */
    public boolean getEnableBest() {
        return enableBest;
    }

    /**
     * Sets whether the best matches page is enabled
     *
     * @param enableBest Whether the best matches page is enabed
     */
    public void setEnableBest(boolean enableBest) {
        this.enableBest = enableBest;
    }

    /**
     * Gets whether the differences page is enabled
     *
     * @return Whether the differences page is enabled
     */
    public boolean getEnableDifferences() {
        return enableDifferences;
    }

    /**
     * Sets whether the differences page is enabled
     *
     * @param enableDifferences Whether the differences page is enabed
     */
    public void setEnableDifferences(boolean enableDifferences) {
        this.enableDifferences = enableDifferences;
    }

    /**
     * Gets whether the glossary page is enabled
     *
     * @return Whether the glossary page is enabled
     */
    public boolean getEnableGlossary() {
        return enableGlossary;
    }

    /**
     * Sets whether the glossary page is enabled
     *
     * @param enableGlossary Whether the glossary page is enabled
     */
    public void setEnableGlossary(boolean enableGlossary) {
        this.enableGlossary = enableGlossary;
    }

    /**
     * Gets whether the history page is enabled
     *
     * @return Whether the history page is enabled
     */
    public boolean getEnableHistory() {
        return enableHistory;
    }

    /**
     * Sets whether the history page is enabled
     *
     * @param enableHistory Whether the history page is enabed
     */
    public void setEnableHistory(boolean enableHistory) {
        this.enableHistory = enableHistory;
    }

    /**
     * Gets whether the howto page is enabled
     *
     * @return Whether the howto page is enabled
     */
    public boolean getEnableHowto() {
        return enableHowto;
    }

    /**
     * Sets whether the howto page is enabled
     *
     * @param enableHowto Whether the howto page is enabed
     */
    public void setEnableHowto(boolean enableHowto) {
        this.enableHowto = enableHowto;
    }

    /**
     * Gets whether the reporting page is enabled
     *
     * @return Whether the reporting page is enabled
     */
    public boolean getEnableReporting() {
        return enableReporting;
    }

    /**
     * Sets whether the reporting page is enabled
     *
     * @param enableReporting Whether the reporting page is enabled
     */
    public void setEnableReporting(boolean enableReporting) {
        this.enableReporting = enableReporting;
    }

    /**
     * Gets whether the terms page is enabled
     *
     * @return Whether the terms page is enabled
     */
    public boolean getEnableTerms() {
        return enableTerms;
    }

    /**
     * Sets whether the terms page is enabled
     *
     * @param enableTerms Whether the terms page is enabed
     */
    public void setEnableTerms(boolean enableTerms) {
        this.enableTerms = enableTerms;
    }

    /**
     * Gets whether the tutorial page is enabled
     *
     * @return Whether the tutorial page is enabled
     */
    public boolean getEnableTutorial() {
        return enableTutorial;
    }

    /**
     * Sets whether the tutorial page is enabled
     *
     * @param enableTutorial Whether the tutorial page is enabled
     */
    public void setEnableTutorial(boolean enableTutorial) {
        this.enableTutorial = enableTutorial;
    }

    /**
     * Gets the path in the resource folder for the about page for the key
     *
     * @return Path in the resource folder for the about page for the key
     */
    public String getAboutPath() {
        return aboutPath;
    }

    /**
     * Sets the path in the resource folder for the about page for the key
     *
     * @param aboutPath Path in the resource folder for the about page for the key
     */
    public void setAboutPath(String aboutPath) {
        this.aboutPath = aboutPath;
    }

    /**
     * Gets the path in the resource folder for the glossary for the key
     *
     * @return Path in the resource folder for the glossary for the key
     */
    public String getGlossaryPath() {
        return glossaryPath;
    }

    /**
     * Sets the path in the resource folder for the glossary for the key
     *
     * @param glossaryPath Path in the resource folder for the glossary for the key
     */
    public void setGlossaryPath(String glossaryPath) {
        this.glossaryPath = glossaryPath;
    }

    /**
     * Gets the path in the resource folder for the how to page for the key
     *
     * @return Path in the resource folder for the how to page for the key
     */
    public String getHowToPath() {
        return howToPath;
    }

    /**
     * Sets the path in the resource folder for the how to page for the key
     *
     * @param howToPath Path in the resource folder for the how to page for the key
     */
    public void setHowToPath(String howToPath) {
        this.howToPath = howToPath;
    }

    /**
     * Gets the path in the resource folder for the terms page for the key
     *
     * @return Path in the resource folder for the terms page for the key
     */
    public String getTermsPath() {
        return termsPath;
    }

    /**
     * Sets the path in the resource folder for the terms page for the key
     *
     * @param termsPath Path in the resource folder for the terms page for the key
     */
    public void setTermsPath(String termsPath) {
        this.termsPath = termsPath;
    }

    /**
     * Gets the path in the resource folder for the tutorial for the key
     *
     * @return Path in the resource folder for the tutorial for the key
     */
    public String getTutorialPath() {
        return tutorialPath;
    }

    /**
     * Sets the path in the resource folder for the tutorial for the key
     *
     * @param tutorialPath Path in the resource folder for the tutorial for the key
     */
    public void setTutorialPath(String tutorialPath) {
        this.tutorialPath = tutorialPath;
    }

    /**
     * Gets the path in the resource folder for the welcome content for the key
     *
     * @return Path in the resource folder for the welcome content for the key
     */
    public String getWelcomePath() {
        return welcomePath;
    }

    /**
     * Sets the path in the resource folder for the welcome content for the key
     *
     * @param welcomePath Path in the resource folder for the welcome content for the key
     */
    public void setWelcomePath(String welcomePath) {
        this.welcomePath = welcomePath;
    }

    /**
     * Returns the string representation of the object
     *
     * @return Object as string
     */
    public String toString() {
        // Includes every field, so the output grows if fields are added. A null value prints as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("Key[");
        sb.append("id=" + id);
        sb.append(",name=" + name);
        sb.append(",version=" + version);
        sb.append(",title=" + title);
        sb.append(",mediaPath=" + mediaPath);
        sb.append(",allowMisints=" + allowMisints);
        sb.append(",retainUncerts=" + retainUncerts);
        sb.append(",matchingType=" + matchingType);
        sb.append(",enableAbout=" + enableAbout);
        sb.append(",enableBest=" + enableBest);
        sb.append(",enableDifferences=" + enableDifferences);
        sb.append(",enableGlossary=" + enableGlossary);
        sb.append(",enableHowto=" + enableHowto);
        sb.append(",enableHistory=" + enableHistory);
        sb.append(",enableReporting=" + enableReporting);
        sb.append(",enableTerms=" + enableTerms);
        sb.append(",enableTutorial=" + enableTutorial);
        sb.append(",aboutPath=" + aboutPath);
        sb.append(",glossaryPath=" + glossaryPath);
        sb.append(",howToPath=" + howToPath);
        sb.append(",termsPath=" + termsPath);
        sb.append(",tutorialPath=" + tutorialPath);
        sb.append(",welcomePath=" + welcomePath);
        sb.append("]");
        return sb.toString();
    }
}
