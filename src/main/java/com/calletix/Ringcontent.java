package com.calletix;

/**
 * One ring content of a presence (a content element of ringcontents): tone id, name, provider
 * and singer, each as given (may be null).
 */
public class Ringcontent {
	private String id;
	private String name;
	private String provider;
	private String singer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}
}
