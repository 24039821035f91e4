package com.calletix;

import java.util.ArrayList;

/**
 * One contact's presence as PresenceXmlHandler reads it from an XMPP presence stanza: the sender
 * (local part), the scene status and the ring contents it announces. scenestatusId stays null
 * until a scenestatus element is seen; presences without one are dropped.
 */
public class PresenceInfo {
	private String from;
	private String to;
	private String status;
	private String priority;
	private String show;
	private String photourl;
	private String scenestatusId;
	private String scenestatusName;
	private ArrayList<Ringcontent> ringContent = new ArrayList<Ringcontent>();
	/** The ring content shown for this presence: the first one with a name. */
	Ringcontent ringcontent;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getScenestatusId() {
		return scenestatusId;
	}

	public void setScenestatusId(String scenestatusId) {
		this.scenestatusId = scenestatusId;
	}

	public String getScenestatusName() {
		return scenestatusName;
	}

	public void setScenestatusName(String scenestatusName) {
		this.scenestatusName = scenestatusName;
	}

	public ArrayList<Ringcontent> getRingContent() {
		return ringContent;
	}
}
