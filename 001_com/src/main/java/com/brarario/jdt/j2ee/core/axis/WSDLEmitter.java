/*
 * Wraps one Axis WSDL-to-Java Emitter. configure or parseOption copy option values onto it, and
 * run then generates code from the WSDL location stored by the 'l' option. Options must be applied
 * before run. The same emitter instance is kept between runs. Failures are logged, not thrown.
 */
package com.brarario.jdt.j2ee.core.axis;

import com.brarario.jdt.j2ee.J2EEPlugin;

import java.util.HashMap;

import org.apache.axis.wsdl.toJava.Emitter;

public class WSDLEmitter{

	private Emitter emitter=new Emitter();
	private String wsdl;

	public void run(){
		try {
			emitter.run(wsdl);
			// The location is cleared only on success, so a later run without a new 'l' option
			// passes null to the emitter, while a failed run keeps the old location.
			wsdl=null;
		} catch (Exception e) {
			J2EEPlugin.log(e);
		}
	}
	
	public void configure(EmitterOption[] options){
		for(int i=0;i<options.length;i++){
			parseOption(options[i]);
		}
	}
	/**
	 * Unrecognised option characters match no case and are ignored. String-valued cases cast, so
	 * any other value type throws ClassCastException.
	 */
	public void parseOption(EmitterOption emitterOption){
		// The option type is the character of the respective emitter flag.
		switch(emitterOption.getOptionType()){
			case 'a':
				// Boolean flags compare the value to "true", so any other value gives false,
				// including null or a Boolean object.
				emitter.setAllWanted("true".equals(emitterOption.getOptionValue()));
				break;
			case 'o':
				emitter.setOutputDir((String)emitterOption.getOptionValue());
				break;
			case 'p':
				emitter.setPackageName((String)emitterOption.getOptionValue());
				break;
			case 'f':
				emitter.setNStoPkg((String)emitterOption.getOptionValue());
				break;
			case 'l':
				wsdl=(String)emitterOption.getOptionValue();
				break;
			case 'n':
				emitter.setImports("true".equals(emitterOption.getOptionValue()));
				break;
			case 't':
				emitter.setTestCaseWanted("true".equals(emitterOption.getOptionValue()));
				break;
			case 'H':
				emitter.setHelperWanted("true".equals(emitterOption.getOptionValue()));
				break;
			case 'U':
				emitter.setUsername((String)emitterOption.getOptionValue());
				break;
			case 'P':
				emitter.setPassword((String)emitterOption.getOptionValue());
				break;
			case 'W':
				emitter.setNowrap("true".equals(emitterOption.getOptionValue()));
				break;
			case 'N':
				emitter.setNamespaceMap((HashMap)emitterOption.getOptionValue());
				break;
			case 'T':
				emitter.setTypeMappingVersion((String)emitterOption.getOptionValue());
				break;
		}
	}
}
