/*
 * Serializable holder pairing a lawyer's name with a list of offered services, exposed only
 * through plain getters and setters with no checks.
 */
package com.dalrito.dalrito.pay.entity;

import java.io.Serializable;
import java.util.List;

public class Lawyer implements Serializable {
	
	private String lawyerName ; 
	
	private List<LawyerService> services ; 


	public String getLawyerName() {
		return lawyerName;
	}

	public void setLawyerName(String name) {
		this.lawyerName = name;
	}

	public List<LawyerService> getServices() {
		return services;
	}

	public void setServices(List<LawyerService> services) {
		this.services = services;
	}
	

}
