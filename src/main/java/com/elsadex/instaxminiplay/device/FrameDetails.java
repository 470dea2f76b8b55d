package com.elsadex.instaxminiplay.device;

/**
 * One frame of the frame list: a bundled frame from frame_resource.json, a custom frame from the
 * FileFrameSet table, or the trailing entry that opens custom frame creation.
 */
public class FrameDetails {
    private int index;
    private String frameCode;
    private String frameName;
    private String framePath;
    private String frameIconPath;
    private String mask1Path;
    private String photo1Path;
    private String mask2Path;
    private String photo2Path;
    private boolean isNew;
    private String firmwareSrNo;
    private String customFrameId;

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getFrameCode() { return frameCode; }
    public void setFrameCode(String frameCode) { this.frameCode = frameCode; }
    public String getFrameName() { return frameName; }
    public void setFrameName(String frameName) { this.frameName = frameName; }
    public String getFramePath() { return framePath; }
    public void setFramePath(String framePath) { this.framePath = framePath; }
    public String getFrameIconPath() { return frameIconPath; }
    public void setFrameIconPath(String frameIconPath) { this.frameIconPath = frameIconPath; }
    public String getMask1Path() { return mask1Path; }
    public void setMask1Path(String mask1Path) { this.mask1Path = mask1Path; }
    public String getPhoto1Path() { return photo1Path; }
    public void setPhoto1Path(String photo1Path) { this.photo1Path = photo1Path; }
    public String getMask2Path() { return mask2Path; }
    public void setMask2Path(String mask2Path) { this.mask2Path = mask2Path; }
    public String getPhoto2Path() { return photo2Path; }
    public void setPhoto2Path(String photo2Path) { this.photo2Path = photo2Path; }
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public String getFirmwareSrNo() { return firmwareSrNo; }
    public void setFirmwareSrNo(String firmwareSrNo) { this.firmwareSrNo = firmwareSrNo; }
    public String getCustomFrameId() { return customFrameId; }
    public void setCustomFrameId(String customFrameId) { this.customFrameId = customFrameId; }
}
