/*
 * Keeps the state of a set of image adjustment sliders, each held as a raw slider position, a
 * derived float or int value and an on/off flag. adjust and adjustColor take a position and a
 * FilterType, store the position, map it through range into the value and set the flag by
 * comparing the position with that slider's neutral default. The getters hand the derived values
 * out, getProgress hands the raw position back, and isModifyHappen and isRotateChanged sum up the
 * flags. The per-slider reset methods restore value, position and flag together, and the
 * constructor runs all of them through paramReset.
 */
package com.meltavex.filter.gpuimage;

/**
 * Instances are mutable, and the open and changed flags are public, so callers can set them
 * directly without going through adjust.
 */
public class FineTuningParam {
    /**
     * Written by the BRIGHTNESS case of adjust, which maps the position onto -1..1, so the default
     * position 50 yields 0, the reset value.
     */
    private float brightness;
    /**
     * adjust compares the incoming position with this constant to decide whether the brightness
     * slider counts as open.
     */
    public static final int brightnessPercentageDefault = 50;
    /**
     * Set by adjust from whether the position differs from the default, and read by
     * isModifyHappen.
     */
    public boolean isBrightnessOpen;
    /**
     * Raw position exactly as last passed to adjust, with no clamping, returned unchanged by
     * getProgress.
     */
    private int brightnessPercentage;
    
    private float contrast;
    public static final int contrastPercentageDefault   = 50;
    public boolean isContrastOpen;
    private int contrastPercentage;
    
    /**
     * Mapped from 1.0 at position 0 down to 0.5 at 100, so a larger position lowers it; the reset
     * value 1 matches position 0.
     */
    private float highlight;
    public static final int highlightPercentageDefault   = 0;
    public boolean isHighlightOpen;
    private int highlightPercentage;
    
    private float saturation;
    public static final int saturationPercentageDefault   = 50;
    public boolean isSaturationOpen;
    private int saturationPercentage;
    
    /**
     * Mapped onto 0..0.6 by the SHADOW case, so the default position 0 yields the reset value 0.
     */
    private float shadow;
    public static final int shadowPercentageDefault   = 0;
    public boolean isShadowOpen;
    private int shadowPercentage;
    
    /**
     * Mapped onto 0..0.4 by the SHARPEN case; position 0 yields 0 and closes the slider.
     */
    private float sharpen;
    public static final int sharpenPercentageDefault = 0;
    public boolean isSharpenOpen;
    private int sharpenPercentage;
    
    /**
     * Falls from 3.0 at position 0 to 0.685 at 100 through the DRAKCORNER case; the reset value 3
     * matches position 0.
     */
    private float vignette;
    public static final int vignettePercentageDefault = 0;
    public boolean isVignetteOpen;
    private int vignettePercentage;
    
    /**
     * Written by the COLORTEMP case of adjust, which maps the position onto -1..1.
     */
    private float whiteBalance;
    public static final int whiteBalancePercentageDefault   = 50;
    public boolean isWhiteBalanceOpen;
    private int whiteBalancePercentage;
    
    /**
     * Mapped onto -10..10 by the EXPOSURE case, so position 50 yields 0.
     */
    private float exposure;
    public static final int exposurePercentageDefault   = 50;
    public boolean isExposureOpen;
    private int exposurePercentage;
    
    /**
     * tiltShiftCenter resets to 0.5 and tiltShiftRadius to 1.0, and tiltShiftOpen is one of the
     * flags isModifyHappen reads.
     */
    private float tiltShiftCenter;
    private boolean tiltShiftOpen;
    private float tiltShiftRadius;
    
    /**
     * Center and radius all reset to 0.5, and selectiveRadialOpen is one of the flags
     * isModifyHappen reads.
     */
    private boolean selectiveRadialOpen;
    private float selectiveRadialCenterX;
    private float selectiveRadialCenterY;
    private float selectiveRadialRadius;
    
    public static final int rotateHorizontalPercentageDefault = 50;
    public boolean is3DRotateHorizontalOpen;
    private int rotateHorizontalPercentage;
    /**
     * Mapped onto 0.8..1.2, so the default position 50 yields 1.0, the reset value; the vertical
     * pair below uses the same mapping.
     */
    private float rotateHorizontalParam;
    
    public static final int rotateVerticalPercentageDefault = 50;
    public boolean is3DRotateVerticalOpen;    
    private int rotateVerticalPercentage;
    private float rotateVerticalParam;
    
    public static final int rotatePercentageDefault = 50;
    public boolean is2DRotateOpen;    
    private int rotatePercentage;
    /**
     * Mapped onto -0.5..0.5, so position 50 yields 0, the reset value.
     */
    private float rotateParam;
    
    public static final int luxBlendPercentageDefault = 50;
    public boolean isLuxBlendOpen;    
    private int luxBlendPercentage;
    /**
     * Mapped onto -1..1, so position 50 yields 0 and leaves the slider closed.
     */
    private float luxBlend;
    
    public static final int fadePercentageDefault   = 0;
    public boolean isFadeOpen;
    private int fadePercentage;
    /**
     * Mapped onto 0..1; any position other than 0 opens the slider.
     */
    private float fade;
    
    public static final int lightShadowPercentageDefault   = 50;
    public boolean isLightShadowOpen;
    private int lightShadowPercentage;
    /**
     * Mapped onto -0.4..0.4 through setLightShadowSharp, so position 50 yields 0.
     */
    private float lightShadow;
    
    /**
     * resetColorShadow and adjustColor use this constant under this spelling; a position equal to
     * it leaves isColorShadowChanged false even while a tint is chosen.
     */
    public static final int colorShadowPercentageDefaul   = 50;
    /**
     * adjustColor sets this true for any tint type 1..8 whatever the position; isModifyHappen
     * reads isColorShadowChanged instead.
     */
    public boolean isColorShadowOpen;
    /**
     * True only after adjustColor got a tint type 1..8 together with a position other than 50.
     */
    public boolean isColorShadowChanged;
    private int colorShadowPercentage;
    /**
     * Strength on 0..1, taken from the position by adjustColor, so the default position 50 gives
     * 0.5, the reset value.
     */
    private float colorShadow;
    private int tintShadowsColorType = 0;  //0为原色;1为黄色;2为橙色;3为红色;4为紫色;5为蓝紫色;6为蓝色;7为蓝绿色;8为绿色;
    /**
     * RGB triple with channels in 0..1, filled by setColorShadowStrength from the tint type; it
     * starts as all zeros.
     */
    private float[] tintShadowsColor = new float[3];
    
    public static final int colorHighLightPercentageDefault   = 50;
    public boolean isColorHighLightOpen;
    public boolean isColorHighLightChanged;
    private int colorHighLightPercentage;
    private float colorHighLight;
    private int tintColorHighLightType = 0;  //0为原色;1为黄色;2为橙色;3为红色;4为紫色;5为蓝紫色;6为蓝色;7为蓝绿色;8为绿色;
    /**
     * Highlight counterpart of tintShadowsColor, filled by setColorHighLightStrength with the same
     * color table.
     */
    private float[] tintHighLightColor = new float[3];
    
    public static final int faceLiftPercentageDefault = 0;
    public boolean isFaceLiftOpen;    
    private int faceLiftPercentage;
    /**
     * Mapped onto 0.5..3.3 by the FACELIFT case of adjust.
     */
    private float faceLift;
    
    public static final int eyeBiggerPercentageDefault = 0;
    public boolean isEyeBiggerOpen;    
    private int eyeBiggerPercentage;
    /**
     * Mapped onto 0..0.5 by the EYEBIGGER case, so position 40 gives 0.2.
     */
    private float eyeBigger;
    
    public static final int eyesBeautyPercentageDefault = 0;
    public boolean isEyesBeautyOpen;    
    private int eyesBeautyPercentage;
    /**
     * Mapped onto 0.3..1.7 by the EYESBEAUTY case, so position 50 gives 1.0.
     */
    private float eyesBeauty;
    
    public static final int beautyWhitePercentageDefault = 0;
    public boolean isBeautyWhiteOpen;    
    private int beautyWhitePercentage;
    /**
     * Stored as an int: the BEAUTYWHITE case truncates the mapped float with a cast.
     */
    private int beautyWhite;
    
    public static final int beautyFacePercentageDefault = 0;
    public boolean isBeautyFaceOpen;    
    private int beautyFacePercentage;
    /**
     * Written by the DERMABRASION case of adjust, not by a case with a matching name, using the
     * falling mapping 1.0..0.
     */
    private float beautyFace;
    
    public static final int dermabrasionPercentageDefault = 0;
    public boolean isDermabrasionOpen;    
    private int dermabrasionPercentage;
    /**
     * Written by the DERMABRASION_SIMPLIFIED case, using the same falling mapping 1.0..0 as
     * beautyFace.
     */
    private float dermabrasion;
    
    public static final int acneRemovePercentageDefault = 50;
    public boolean isAcneRemoveOpen;  
    private int acneRemovePercentage;
    /**
     * Mapped onto 0..1; the slider counts as open at any position except 50, which gives 0.5, the
     * reset value.
     */
    private float acneRemove;
    

    /**
     * Every field gets its reset value here, so a new instance reports false from isModifyHappen
     * and isRotateChanged.
     */
    public FineTuningParam(){
        paramReset();
    }
    /**
     * Each reset method restores the value, the position and the flag together, so the getters,
     * getProgress and the summary checks stay in step, and one slider can be reset without
     * touching the rest.
     */
    public void resetBrightness(){
        brightness = 0f;
        brightnessPercentage = brightnessPercentageDefault;
        isBrightnessOpen = false;
    }

    public void resetContrast(){
        contrast = 0f;
        contrastPercentage = contrastPercentageDefault;
        isContrastOpen = false;
    }
    
    /**
     * Value 1 and position 0 agree with the HIGHLIGHT mapping, where position 0 gives 1.0.
     */
    public void resetHighlight(){
        highlight = 1f;
        highlightPercentage = highlightPercentageDefault;
        isHighlightOpen = false;
    }
    
    public void resetSaturation(){
        saturation = 0f;
        saturationPercentage = saturationPercentageDefault;
        isSaturationOpen = false;
    }
    
    public void resetShadow(){
        shadow = 0f;
        shadowPercentage = shadowPercentageDefault;
        isShadowOpen = false;
    }
    
    public void resetSharpen(){
        sharpen = 0f;
        sharpenPercentage = sharpenPercentageDefault;
        isSharpenOpen = false;
    }
    
    /**
     * 3 is the value DRAKCORNER yields at position 0, the default.
     */
    public void resetVignette(){
        vignette = 3f;
        vignettePercentage = vignettePercentageDefault;
        isVignetteOpen = false;
    }
    
    public void resetWhiteBalance(){
        whiteBalance = 5000f;
        whiteBalancePercentage = whiteBalancePercentageDefault;
        isWhiteBalanceOpen = false;
    }
    
    public void resetExposure(){
        exposure = 0f;
        exposurePercentage = exposurePercentageDefault;
        isExposureOpen = false;
    }
    
    public void resetTiltshift(){
        tiltShiftOpen = false;
        tiltShiftCenter = 0.5f;
        tiltShiftRadius = 1.0f;
    }
    
    public void resetSelective(){
        selectiveRadialOpen = false;
        selectiveRadialCenterX = 0.5f;
        selectiveRadialCenterY = 0.5f;
        selectiveRadialRadius  = 0.5f;
    }
    
    public void resetRotateHorizontal(){
        is3DRotateHorizontalOpen = false;
        rotateHorizontalParam = 1f;
        rotateHorizontalPercentage = rotateHorizontalPercentageDefault;
    }
    
    public void resetRotateVertical(){
        is3DRotateVerticalOpen = false;
        rotateVerticalParam = 1f;
        rotateVerticalPercentage = rotateVerticalPercentageDefault;
    }
    
    public void resetRotate(){
        is2DRotateOpen = false;
        rotateParam = 0f;
        rotatePercentage = rotatePercentageDefault;
    }
    
    public void resetLuxBlend(){
        isLuxBlendOpen = false;
        luxBlend = 0f;
        luxBlendPercentage = luxBlendPercentageDefault;
    }
    
    public void resetFade(){
        isFadeOpen = false;
        fade = 0f;
        fadePercentage = fadePercentageDefault;
    }
    
    public void resetLightShadow(){
        isLightShadowOpen = false;
        lightShadow = 0f;
        lightShadowPercentage = lightShadowPercentageDefault;
    }
    
    /**
     * Clears both the open and the changed flag and restores strength 0.5, the value adjustColor
     * derives from position 50.
     */
    public void resetColorShadow(){
        isColorShadowOpen = false;
        colorShadow = 0.5f;
        colorShadowPercentage = colorShadowPercentageDefaul;
        tintShadowsColorType = 0;
        isColorShadowChanged = false;
    }
    
    /**
     * Same as resetColorShadow, applied to the highlight tint fields.
     */
    public void resetColorHighLight(){
        isColorHighLightOpen = false;
        colorHighLight = 0.5f;
        colorHighLightPercentage = colorHighLightPercentageDefault;
        tintColorHighLightType = 0;
        isColorHighLightChanged = false;
    }
    
    public void resetFaceLift(){
        isFaceLiftOpen = false;
        faceLift = 1.4f;
        faceLiftPercentage = faceLiftPercentageDefault;
    }
    
    public void resetEyeBigger(){
        isEyeBiggerOpen = false;
        eyeBigger = 0.2f;
        eyeBiggerPercentage = eyeBiggerPercentageDefault;
    }
    
    public void resetEyesBeauty(){
        isEyesBeautyOpen = false;
        eyesBeauty = 1f;
        eyesBeautyPercentage = eyesBeautyPercentageDefault;
    }
    
    /**
     * beautyWhite is an int field, so the reset writes the integer 0.
     */
    public void resetBeautyWhite(){
        isBeautyWhiteOpen = false;
        beautyWhite = 0;
        beautyWhitePercentage = beautyWhitePercentageDefault;
    }
    
    public void resetBeautyFace(){
        isBeautyFaceOpen = false;
        beautyFace = 0.5f;
        beautyFacePercentage = beautyFacePercentageDefault;
    }
    
    public void resetDermabrasion(){
        isDermabrasionOpen = false;
        dermabrasion = 0.5f;
        dermabrasionPercentage = dermabrasionPercentageDefault;
    }
    
    public void resetAcneRemove(){
        isAcneRemoveOpen = false;
        acneRemove = 0.5f;
        acneRemovePercentage = acneRemovePercentageDefault;
    }
    
    /**
     * The getters return the derived value, not the slider position; getProgress gives the
     * position.
     */
    public float getBrightness() {
        return brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public float getHighlight(){
        return highlight;
    }
    
    public float getSaturation(){
        return saturation;
    }
    
    public float getShadow(){
        return shadow;
    }
    
    public float getSharpen(){
        return sharpen;
    }
    
    public float getVignette(){
        return vignette;
    }
    
    public float getWhiteBalance(){
        return whiteBalance;
    }
    
    public float getExposure(){
        return exposure;
    }
    
    public float getTiltShiftRadius() {
        return tiltShiftRadius;
    }

    public boolean isTiltShiftOpen() {
        return tiltShiftOpen;
    }

    public float getTiltShiftCenter() {
        return tiltShiftCenter;
    }

    public boolean isSelectiveRadialOpen() {
        return selectiveRadialOpen;
    }

    public float getSelectiveRadialCenterX() {
        return selectiveRadialCenterX;
    }

    public float getSelectiveRadialCenterY() {
        return selectiveRadialCenterY;
    }

    public float getSelectiveRadialRadius() {
        return selectiveRadialRadius;
    }
    
    public float getRotateHorizontalParam(){
        return rotateHorizontalParam;
    }
    
    public float getRotateVerticalParam(){
        return rotateVerticalParam;
    }
    
    public float getRotateParam(){
        return rotateParam;
    }
    
    public float getLuxBlend(){
        return luxBlend;
    }
    
    public float getFade(){
        return fade;
    }
    
    public float getLightShadow(){
        return lightShadow;
    }
    
    public float getColorShadow(){
        return colorShadow;
    }
    
    public float getColorHighLight(){
        return colorHighLight;
    }
    
    /**
     * Returns the type clamped to 0..8 by the last setColorShadowStrength call, or 0 after a
     * reset.
     */
    public int getTintShadowsColorType(){
        return tintShadowsColorType;
    }
    
    public int getTintHighLightColorType(){
        return tintColorHighLightType;
    }
    
    /**
     * Returns the internal array itself, so a caller writing through it changes this object, and a
     * later setColorShadowStrength call overwrites what the caller holds.
     */
    public float[] getTintShadowsColor(){
        return tintShadowsColor;
    }
    
    /**
     * Returns the internal highlight array itself, with the same sharing as getTintShadowsColor.
     */
    public float[] getTintHighLightColor(){
        return tintHighLightColor;
    }
    
    public float getFaceLift(){
        return faceLift;
    }
    
    public float getEyeBigger(){
        return eyeBigger;
    }
    
    public float getEyesBeauty(){
        return eyesBeauty;
    }
    
    public int getBeautyWhite(){
        return beautyWhite;
    }
    
    public float getBeautyFace(){
        return beautyFace;
    }
    
    public float getDermabrasion(){
        return dermabrasion;
    }
    
    public float getAcneRemove(){
        return acneRemove;
    }
    
    /**
     * The setters are private, so outside code changes values only through adjust, adjustColor or
     * the resets, which keep position and flag in step.
     */
    private void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    private void setContrast(float contrast) {
        this.contrast = contrast;
    }
    
    private void setHighlight(float highlight) {
        this.highlight = highlight;
    }
    
    private void setSaturation(float saturation) {
        this.saturation = saturation;
    }
    
    private void setShadow(float shadow) {
        this.shadow = shadow;
    }
    
    private void setSharpen(float sharpen) {
        this.sharpen = sharpen;
    }
    
    private void setVignette(float vignette) {
        this.vignette = vignette;
    }
    
    private void setWhiteBalance(float whiteBalance) {
        this.whiteBalance = whiteBalance;
    }
    
    private void setExposure(float exposure) {
        this.exposure = exposure;
    }
    
    private void setRotateHorizontalParam(float rotateHorizontalParam){
        this.rotateHorizontalParam = rotateHorizontalParam;
    }
    
    private void setRotateVerticalParam(float rotateVerticalParam){
        this.rotateVerticalParam = rotateVerticalParam;
    }
    
    private void setRotateParam(float rotateParam){
        this.rotateParam = rotateParam;
    }
    
    private void setLuxBlend(float luxBlend){
        this.luxBlend = luxBlend;
    }
    
    private void setFade(float fade){
        this.fade = fade;
    }
    
    private void setLightShadowSharp(float lightShadow){
        this.lightShadow = lightShadow;
    }
    
    /**
     * Clamps type to 0..8 before the switch, so -3 becomes 0 and 12 becomes 8. Each case writes
     * all three channels, so no channel from an earlier type is left behind.
     */
    private void setColorShadowStrength(float colorShadow, int type) {
        this.colorShadow = colorShadow;
        if(type<0){
            this.tintShadowsColorType = 0;
        }else if(type <= 8){
            this.tintShadowsColorType = type;
        }else{
            this.tintShadowsColorType = 8;
        }
        
        // For example, type 2 gives (1, 0.5, 0) and type 5 gives (0.5, 0, 1); type 0 writes zeros.
        switch(tintShadowsColorType){
        case 0:
            tintShadowsColor[0] = 0f;
            tintShadowsColor[1] = 0f;
            tintShadowsColor[2] = 0f;
            break;
        case 1:
            tintShadowsColor[0] = 1f;
            tintShadowsColor[1] = 1f;
            tintShadowsColor[2] = 0f;
            break;
        case 2:
            tintShadowsColor[0] = 1f;
            tintShadowsColor[1] = 0.5f;
            tintShadowsColor[2] = 0f;
            break;
        case 3:
            tintShadowsColor[0] = 1f;
            tintShadowsColor[1] = 0f;
            tintShadowsColor[2] = 0f;
            break;
        case 4:
            tintShadowsColor[0] = 1f;
            tintShadowsColor[1] = 0f;
            tintShadowsColor[2] = 1f;
            break;
        case 5:
            tintShadowsColor[0] = 0.5f;
            tintShadowsColor[1] = 0f;
            tintShadowsColor[2] = 1f;
            break;
        case 6:
            tintShadowsColor[0] = 0f;
            tintShadowsColor[1] = 0f;
            tintShadowsColor[2] = 1f;
            break;
        case 7:
            tintShadowsColor[0] = 0f;
            tintShadowsColor[1] = 1f;
            tintShadowsColor[2] = 1f;
            break;
        case 8:
            tintShadowsColor[0] = 0f;
            tintShadowsColor[1] = 1f;
            tintShadowsColor[2] = 0f;
            break;
        // No value reaches here, since the clamp above limits the type to 0..8.
        default:
            break;
        }
    }
    
    /**
     * Uses the same clamp and color table as setColorShadowStrength but writes the highlight
     * fields; when a color is added, both tables need the change.
     */
    private void setColorHighLightStrength(float colorHighLight, int type){
        this.colorHighLight = colorHighLight;
        if(type<0){
            this.tintColorHighLightType = 0;
        }else if(type <= 8){
            this.tintColorHighLightType = type;
        }else{
            this.tintColorHighLightType = 8;
        }
        
        switch(tintColorHighLightType){
        case 0:
            tintHighLightColor[0] = 0f;
            tintHighLightColor[1] = 0f;
            tintHighLightColor[2] = 0f;
            break;
        case 1:
            tintHighLightColor[0] = 1f;
            tintHighLightColor[1] = 1f;
            tintHighLightColor[2] = 0f;
            break;
        case 2:
            tintHighLightColor[0] = 1f;
            tintHighLightColor[1] = 0.5f;
            tintHighLightColor[2] = 0f;
            break;
        case 3:
            tintHighLightColor[0] = 1f;
            tintHighLightColor[1] = 0f;
            tintHighLightColor[2] = 0f;
            break;
        case 4:
            tintHighLightColor[0] = 1f;
            tintHighLightColor[1] = 0f;
            tintHighLightColor[2] = 1f;
            break;
        case 5:
            tintHighLightColor[0] = 0.5f;
            tintHighLightColor[1] = 0f;
            tintHighLightColor[2] = 1f;
            break;
        case 6:
            tintHighLightColor[0] = 0f;
            tintHighLightColor[1] = 0f;
            tintHighLightColor[2] = 1f;
            break;
        case 7:
            tintHighLightColor[0] = 0f;
            tintHighLightColor[1] = 1f;
            tintHighLightColor[2] = 1f;
            break;
        case 8:
            tintHighLightColor[0] = 0f;
            tintHighLightColor[1] = 1f;
            tintHighLightColor[2] = 0f;
            break;
        default:
            break;
        }
    }
    
    private void setFaceLift(float faceLift){
        this.faceLift = faceLift;
    }
    
    private void setEyeBigger(float eyeBigger){
        this.eyeBigger = eyeBigger;
    }
    
    private void setEyesBeauty(float eyesBeauty){
        this.eyesBeauty = eyesBeauty;
    }
    
    private void setBeautyWhite(int beautyWhite){
        this.beautyWhite = beautyWhite;
    }
    
    private void setBeautyFace(float beautyFace){
        this.beautyFace = beautyFace;
    }
    
    private void setDermabrasion(float dermabrasion){
        this.dermabrasion = dermabrasion;
    }
    
    private void setAcneRemove(float acneRemove){
        this.acneRemove = acneRemove;
    }
    
    /**
     * Each reset touches only its own fields, so the order of calls here does not matter. Every
     * slider returns to its default and every open flag is cleared. The isColorShadowChanged and
     * isColorHighLightChanged flags are cleared too.
     */
    public void paramReset(){
        resetBrightness();
        resetContrast();
        resetHighlight();
        resetSaturation();
        resetShadow();
        resetSharpen();
        resetVignette();
        resetWhiteBalance();
        resetExposure();
        resetTiltshift();
        resetSelective();
        resetRotateHorizontal();
        resetRotateVertical();
        resetRotate();
        resetLuxBlend();
        resetFade();
        resetLightShadow();
        resetColorShadow();
        resetColorHighLight();
        resetFaceLift();
        resetEyeBigger();
        resetEyesBeauty();
        resetBeautyWhite();
        resetBeautyFace();
        resetDermabrasion();
        resetAcneRemove();
    }
    
    /**
     * Linear map in which position 0 gives start and 100 gives end; start may exceed end for
     * falling scales. For example, range(75, -1, 1) = 2*75/100 - 1 = 0.5. Positions outside 0..100
     * are not clamped and extrapolate, so 120 gives 1.4.
     */
    private float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 100.0f + start;
    }
    
    
    /**
     * Quadratic variant: range2(50, 0, 1) = 1*50*50/10000 = 0.25. The product is evaluated left to
     * right starting from a float, so percentage*percentage is never formed as an int.
     */
    private float range2(final int percentage, final float start, final float end) {
        return (end - start) * percentage * percentage / 10000.0f + start;
    }
    
    /**
     * Only COLOR_SHADOW and COLOR_HIGHLIGHT have any effect; other types pass through both checks
     * with no change. A colorType outside 1..8 turns the tint off and restores the default
     * position, but keeps the strength, the stored type and the changed flag as they were.
     */
    public void adjustColor(final int Percentage, FilterType type, final int colorType){
        if(type == FilterType.COLOR_SHADOW){
            // Example: position 80 with colorType 3 gives colorShadow 0.8, tint (1, 0, 0), and
            // sets both open and changed; position 50 with the same type keeps open true but sets
            // changed to false.
            if(colorType >=1 && colorType <=8){
                isColorShadowOpen = true;
                if(colorShadowPercentageDefaul == Percentage){
                    isColorShadowChanged = false;
                }else{
                    isColorShadowChanged = true;
                }
                this.colorShadowPercentage = Percentage;
                setColorShadowStrength(range(Percentage, 0.0f, 1.0f), colorType);
            }else{
                isColorShadowOpen = false;
                this.colorShadowPercentage = colorShadowPercentageDefaul;
            }
        }
        
        if(type == FilterType.COLOR_HIGHLIGHT){
            // Same flow as the shadow branch above; both branches run independently, though a
            // single FilterType can match only one of them.
            if(colorType >=1 && colorType <=8){
                isColorHighLightOpen = true;
                if(colorHighLightPercentageDefault == Percentage){
                    isColorHighLightChanged = false;
                }else{
                    isColorHighLightChanged = true;
                }
                this.colorHighLightPercentage = Percentage;
                setColorHighLightStrength(range(Percentage, 0.0f, 1.0f), colorType);
            }else{
                isColorHighLightOpen = false;
                this.colorHighLightPercentage = colorHighLightPercentageDefault;
            }
        }
    }
    
    /**
     * For each slider, this stores the raw position, maps it through range to the value, then sets
     * the open flag by comparing the position with the neutral one. FilterType values with no case
     * here, the two color types among them, are ignored.
     */
    public void adjust(final int percentage, FilterType type){
        switch(type){
        
        // Position 75 gives brightness 0.5 and opens the slider; position 50 gives 0 and closes
        // it.
        case BRIGHTNESS:
            this.brightnessPercentage = percentage;
            setBrightness(range(percentage, -1.0f, 1.0f));
            if(brightnessPercentageDefault == percentage){
                isBrightnessOpen = false;
            }else{
                isBrightnessOpen = true;
            }
            break;
        case CONTRAST:
            this.contrastPercentage = percentage;
            setContrast(range(percentage, -1.0f, 1.0f));
            if(contrastPercentageDefault == percentage){
                isContrastOpen = false;
            }else{
                isContrastOpen = true;
            }
            break;
        case SATURATION:
            this.saturationPercentage = percentage;
            setSaturation(range(percentage, -1.0f, 1.0f));
            if(saturationPercentageDefault == percentage){
                isSaturationOpen = false;
            }else{
                isSaturationOpen = true;
            }
            break;
        case COLORTEMP:
            this.whiteBalancePercentage = percentage;
            setWhiteBalance(range(percentage, -1.0f, 1.0f));
            if(whiteBalancePercentageDefault == percentage){
                isWhiteBalanceOpen = false;
            }else{
                isWhiteBalanceOpen = true;
            }
            break;
        case HIGHLIGHT:
            this.highlightPercentage = percentage;
            // Start 1.0 and end 0.5 make the value fall: position 40 gives 1.0 - 0.5*0.4 = 0.8.
            setHighlight(range(percentage, 1.0f, 0.5f));
            // The neutral position for highlight is 0, so the flag compares with 0, which equals
            // highlightPercentageDefault.
            if(percentage == 0){
                isHighlightOpen = false;
            }else{
                isHighlightOpen = true;
            }
            break;
        case SHADOW:
            this.shadowPercentage = percentage;
            setShadow(range(percentage, 0.0f, 0.6f));
            if(percentage == 0){
                isShadowOpen = false;
            }else{
                isShadowOpen = true;
            }
            break;
        case SHARPEN:
            this.sharpenPercentage = percentage;
            setSharpen(range(percentage, 0f, 0.4f));
            if(percentage == 0){
                isSharpenOpen = false;
            }else{
                isSharpenOpen = true;
            }
            break;
        case DRAKCORNER:
            this.vignettePercentage = percentage;
            // Position 40 gives 3.0 - 2.315*0.4 = 2.074, and position 100 gives 0.685.
            setVignette(range(percentage, 3.0f, 0.685f));
            if(percentage == 0){
                isVignetteOpen = false;
            }else{
                isVignetteOpen = true;
            }
            break;
        case EXPOSURE:
            this.exposurePercentage = percentage;
            // Position 60 gives 20*60/100 - 10 = 2.
            setExposure(range(percentage, -10.0f, 10f));
            if(exposurePercentageDefault == percentage){
                isExposureOpen = false;
            }else{
                isExposureOpen = true;
            }
            break;
        case ROTATE3D_HORIZONTAL:
            rotateHorizontalPercentage = percentage;
            // Position 50 gives 1.0; position 0 gives 0.8 and 100 gives 1.2.
            setRotateHorizontalParam(range(percentage, 0.8f, 1.2f));
            if(rotateHorizontalPercentageDefault == percentage){
                is3DRotateHorizontalOpen = false;
            }else{
                is3DRotateHorizontalOpen = true;
            }
            break;
        case ROTATE3D_VERTICAL:
            rotateVerticalPercentage = percentage;
            setRotateVerticalParam(range(percentage, 0.8f, 1.2f));
            if(rotateVerticalPercentageDefault == percentage){
                is3DRotateVerticalOpen = false;
            }else{
                is3DRotateVerticalOpen = true;
            }
            break;
        case ROTATE:
            rotatePercentage = percentage;
            // Position 25 gives 1.0*25/100 - 0.5 = -0.25.
            setRotateParam(range(percentage, -0.5f, 0.5f));
            if(rotatePercentageDefault == percentage){
                is2DRotateOpen = false;
            }else{
                is2DRotateOpen = true;
            }
            break;
        case LUX_BLEND:
            luxBlendPercentage = percentage;
            setLuxBlend(range(percentage, -1f, 1f));
            if(luxBlendPercentageDefault == percentage){
                isLuxBlendOpen = false;
            }else{
                isLuxBlendOpen = true;
            }
            break;
        case FADE:
            fadePercentage = percentage;
            setFade(range(percentage, 0.0f, 1.0f));
            if(percentage == 0){
                isFadeOpen = false;
            }else{
                isFadeOpen = true;
            }
            break;
        case LIGHT_SHADOW:
            lightShadowPercentage = percentage;
            // Position 75 gives 0.8*0.75 - 0.4 = 0.2.
            setLightShadowSharp(range(percentage, -0.4f, 0.4f));
            if(lightShadowPercentageDefault == percentage){
                isLightShadowOpen = false;
            }else{
                isLightShadowOpen = true;
            }
            break;
        case FACELIFT:
            faceLiftPercentage = percentage;
            // Position 50 gives 2.8*0.5 + 0.5 = 1.9; any position other than 0 opens the slider.
            setFaceLift(range(percentage, 0.5f, 3.3f));
            if(percentage == 0){
                isFaceLiftOpen = false;
            }else{
                isFaceLiftOpen = true;
            }
            break;
        case EYEBIGGER:
            eyeBiggerPercentage = percentage;
            setEyeBigger(range(percentage, 0.0f, 0.5f));
            // Compares the field that was just assigned, which holds the same value as the
            // argument.
            if(eyeBiggerPercentage == 0){
                isEyeBiggerOpen = false;
            }else{
                isEyeBiggerOpen = true;
            }
            break;
        case EYESBEAUTY:
            eyesBeautyPercentage = percentage;
            setEyesBeauty(range(percentage, 0.3f, 1.7f));
            if(eyesBeautyPercentage == 0){
                isEyesBeautyOpen = false;
            }else{
                isEyesBeautyOpen = true;
            }
            break;
        case BEAUTYWHITE:
            beautyWhitePercentage = percentage;
            // For integer positions, range returns the position itself as a float (100*p/100), and
            // the cast truncates toward zero, so 37 stores 37.
            setBeautyWhite((int)range(percentage, 0, 100f));
            if(beautyWhitePercentage == 0){
                isBeautyWhiteOpen = false;
            }else{
                isBeautyWhiteOpen = true;
            }
            break;
        // DERMABRASION_SIMPLIFIED writes the dermabrasion fields; the mapping falls, so position
        // 30 gives 0.7.
        case DERMABRASION_SIMPLIFIED:
            dermabrasionPercentage = percentage;
            setDermabrasion(range(percentage, 1.0f, 0f));
            if(dermabrasionPercentage == 0){
                isDermabrasionOpen = false;
            }else{
                isDermabrasionOpen = true;
            }
            break;
        // DERMABRASION writes the beautyFace fields with the same falling mapping as the case
        // above.
        case DERMABRASION:
            beautyFacePercentage = percentage;
            setBeautyFace(range(percentage, 1.0f, 0f));
            if(beautyFacePercentage == 0){
                isBeautyFaceOpen = false;
            }else{
                isBeautyFaceOpen = true;
            }
            break;
        case ACNE_REMOVE:
            acneRemovePercentage = percentage;
            setAcneRemove(range(percentage, 0f, 1f));
            // The literal 50 equals acneRemovePercentageDefault; position 50 gives 0.5, the reset
            // value.
            if(acneRemovePercentage == 50){
                isAcneRemoveOpen = false;
            }else{
                isAcneRemoveOpen = true;
            }
            break;
        
        default:
            break;
        }
    }
    
    /**
     * Returns the stored raw position so that a slider can be restored. A FilterType with no case
     * returns 0, which cannot be told apart from a real position 0. The color types return their
     * position even when the tint is off, which after an off call is 50.
     */
    public int getProgress(FilterType type){
        int percentage = 0;
        switch(type){
        case BRIGHTNESS:
            percentage = brightnessPercentage;
            break;
        case CONTRAST:
            percentage = contrastPercentage;
            break;
        case SATURATION:
            percentage = saturationPercentage;
            break;
        case COLORTEMP:
            percentage = whiteBalancePercentage;
            break;
        case HIGHLIGHT:
            percentage = highlightPercentage;
            break;
        case SHADOW:
            percentage = shadowPercentage;
            break;
        case SHARPEN:
            percentage =sharpenPercentage;
            break;
        case DRAKCORNER:
            percentage = vignettePercentage;
            break;
        case EXPOSURE:
            percentage = exposurePercentage;
            break;
        case ROTATE3D_HORIZONTAL:
            percentage = rotateHorizontalPercentage;
            break;
        case ROTATE3D_VERTICAL:
            percentage = rotateVerticalPercentage;
            break;
        case ROTATE:
            percentage = rotatePercentage;
            break;
        case LUX_BLEND:
            percentage = luxBlendPercentage;
            break;
        case FADE:
            percentage = fadePercentage;
            break;
        case LIGHT_SHADOW:
            percentage = lightShadowPercentage;
            break;
        case FACELIFT:
            percentage = faceLiftPercentage;
            break;
        case EYEBIGGER:
            percentage = eyeBiggerPercentage;
            break;
        case EYESBEAUTY:
            percentage = eyesBeautyPercentage;
            break;
        case BEAUTYWHITE:
            percentage = beautyWhitePercentage;
            break;
        case DERMABRASION_SIMPLIFIED:
            percentage = dermabrasionPercentage;
            break;
        case DERMABRASION:
            percentage = beautyFacePercentage;
            break;
        case ACNE_REMOVE:
            percentage = acneRemovePercentage;
            break;
        case COLOR_SHADOW:
            percentage = colorShadowPercentage;
            break;
        case COLOR_HIGHLIGHT:
            percentage = colorHighLightPercentage;
            break;
       
        default:
             break;
        
        }
        return percentage;
    }

    /**
     * True when any listed flag is set. The tints count through their changed flags, so a tint
     * chosen at position 50 does not count; the face and skin flags from isFaceLiftOpen to
     * isAcneRemoveOpen are not read here.
     */
    public boolean isModifyHappen(){
        return isBrightnessOpen||isContrastOpen||isHighlightOpen||isSaturationOpen||isShadowOpen||isSharpenOpen||
                isWhiteBalanceOpen||isVignetteOpen||isExposureOpen
                || isLuxBlendOpen || tiltShiftOpen || selectiveRadialOpen || is3DRotateHorizontalOpen || is2DRotateOpen || isFadeOpen || is3DRotateVerticalOpen 
                || isLightShadowOpen || isColorShadowChanged || isColorHighLightChanged;
    }
    
    /**
     * Checks only the three rotation flags, each of which adjust sets when its slider is moved off
     * position 50.
     */
    public boolean isRotateChanged(){
        return is2DRotateOpen || is3DRotateHorizontalOpen || is3DRotateVerticalOpen;
    }
}
