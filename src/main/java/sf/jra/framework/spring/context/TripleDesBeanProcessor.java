package sf.jra.framework.spring.context;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.config.TypedStringValue;

import sf.jra.util.crypto.CipherSupport;
import sf.jra.util.crypto.TripleDESCipher;
import sf.jra.util.crypto.TripleDESCipherException;

/**
 * Spring specific bean factory postprocessor that looks for string bean property values or
 * constructor property values that match a specified pattern and decrypts them.
 *
 *
 */
public class TripleDesBeanProcessor implements BeanFactoryPostProcessor {

  /** Default Pattern: "TDS[encrypted string]". */
  private static final Pattern DEFAULT_PATTERN = Pattern.compile("TDS\\[(.*)\\]");

  /** Cipher used to decrypt passwords. */
  private CipherSupport cipher;

  /** Pattern used to determ if a string is a ciphertext. */
  private Pattern processorPattern = DEFAULT_PATTERN;

  /**
   * Creates the cipher based on the encryption key.
   * 
   * @param encryptionKey
   *          key to the cipher.
   */
  public void setEncryptionKey(String encryptionKey) {
    // This must run before any value matching the pattern is processed, because decryption uses
    // the cipher built here.
    try {
      cipher = new TripleDESCipher(encryptionKey);
    } catch (TripleDESCipherException e) {
      // Fails the context start-up if the key cannot build a cipher.
      throw new SFSpringConfigurationException("Unable to create TripleDesCipher from key.", e);
    }
  }

  /**
   * Sets prefix element to determ if a string is a ciphertext.
   * 
   * @param prefix
   *          the prefix, e.g. "TEST".
   */
  public void setPropertyPrefix(final String prefix) {
    // The prefix goes into the regex unquoted, so any regex metacharacters in it take effect. For
    // example, "TEST" gives TEST\[(.*)\], which matches "TEST[abc]" and captures "abc".
    processorPattern = Pattern.compile(new StringBuffer().append(prefix).append("\\[(.*)\\]")
        .toString());
  }

  /**
   * @see org.springframework.beans.factory.config.BeanFactoryPostProcessor#postProcessBeanFactory
   */
  public void postProcessBeanFactory(final ConfigurableListableBeanFactory beanFactory)
      throws BeansException {

    String[] beanDefinitionNames = beanFactory.getBeanDefinitionNames();

    // Visits every bean definition, including the one for this processor.
    for (int i = 0; i < beanDefinitionNames.length; i++) {
      BeanDefinition beanDef = beanFactory.getBeanDefinition(beanDefinitionNames[i]);
      if (beanDef == null) {
        throw new SFSpringConfigurationException(new StringBuffer()
            .append("Invalid Bean definition \"").append(beanDefinitionNames[i]).toString());
      }

      // Properties come first, then constructor arguments. Each pass is independent, so the order
      // does not change the result.
      processPropertyValues(beanDef);
      processConstructorValues(beanDef);

    }
  }

  /**
   * Inspects the property values of the bean definition and replaces
   * encrypted values with their decrypted values.
   * 
   * @param beanDefinition
   *          the beanDefination which need to be checked and processed.
   */
  protected void processPropertyValues(final BeanDefinition beanDefinition) {
    MutablePropertyValues mutablePropertyValues = beanDefinition.getPropertyValues();

    PropertyValue[] propertyValues = mutablePropertyValues.getPropertyValues();
    for (int index = 0; index < propertyValues.length; index++) {
      PropertyValue propValue = propertyValues[index];

      Object obj = propValue.getValue();

      if (obj instanceof String) {
        String value = (String) obj;
        String newValue = decryptStringIfEncrypted(value);
        // Writes back only when decryption changed the value. Adding under an existing name
        // replaces that property's value.
        if (!value.equals(newValue)) {
          mutablePropertyValues.addPropertyValue(propValue.getName(), newValue);
        }
      } else if (obj instanceof TypedStringValue) {
        TypedStringValue value = (TypedStringValue) obj;
        // A TypedStringValue is changed in place, which keeps its target type information.
        value.setValue(decryptStringIfEncrypted(value.getValue()));
      }

    }
  }

  /**
   * Inspects the constructor values of the bean definition to determine
   * if any of the element consists of encrypted key, the processor then
   * replace the values with decrypted value;otherwise, no changes.
   * 
   * @param beanDefinition
   *          the beanDefination bean definition.
   */
  protected void processConstructorValues(final BeanDefinition beanDefinition) {
    ConstructorArgumentValues originalArguments = beanDefinition.getConstructorArgumentValues();
    // The copy is taken before clearing, because the loops below read from the copy and re-add
    // into the now-empty original.
    ConstructorArgumentValues copyOfArguments = new ConstructorArgumentValues(originalArguments);
    
    originalArguments.clear();

    // Indexed and generic arguments are rebuilt separately, so each keeps its own kind.
    processIndexedConstructorArguments(originalArguments, copyOfArguments);
    
    processNonIndexedConstructorArguments(originalArguments, copyOfArguments);
    
  }

  /**
   * Iterates through the list of non-indexed values and adds the
   * mutated ValueHolders back to the original arguments.
   * 
   * The only data transformation here is decryption.
   * 
   * @param originalArguments
   *        the non-indexed innocent victim set of ValueHolders that
   *        will hold the mutated values.
   *        
   * @param copyOfArguments
   *        the completely understandable mad scientist version.
   */
  private void processNonIndexedConstructorArguments(
    ConstructorArgumentValues originalArguments,
    ConstructorArgumentValues copyOfArguments) {
    List genericArgumentValues = copyOfArguments.getGenericArgumentValues();
    
    for (Iterator it = genericArgumentValues.iterator(); it.hasNext();) {
      ConstructorArgumentValues.ValueHolder valueHolder =
        (ConstructorArgumentValues.ValueHolder) it.next();

      decryptIfEncrypted(valueHolder);
      
      // Re-adds in iteration order, keeping the order of generic arguments.
      originalArguments.addGenericArgumentValue(valueHolder);
    }
  }

  /**
   * Iterates through the list of indexed values and adds the
   * mutated ValueHolders back to the original arguments.
   * 
   * The only data transformation here is decryption.
   * 
   * @param originalArguments
   *        the indexed innocent victim set of ValueHolders that
   *        will hold the mutated values.
   *        
   * @param copyOfArguments
   *        the completely understandable mad scientist version.
   */
  private void processIndexedConstructorArguments(
      ConstructorArgumentValues originalArguments,
      ConstructorArgumentValues copyOfArguments) {
    Map indexedArgumentValues = copyOfArguments.getIndexedArgumentValues();

    for (Iterator it = indexedArgumentValues.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      
      Integer entryIndex = (Integer) entry.getKey();
      ConstructorArgumentValues.ValueHolder valueHolder =
        (ConstructorArgumentValues.ValueHolder) entry.getValue();

      decryptIfEncrypted(valueHolder);
      
      // Re-adds under the same index, so argument positions do not change.
      originalArguments.addIndexedArgumentValue(entryIndex, valueHolder);
    }
  }

  /**
   * Replace the value in value holder with the decrypted value of it is encrypted;
   * otherwise, no changes.
   * 
   * @param holder
   *          the ValueHolder holding the ciphertext.
   */
  private void decryptIfEncrypted(ConstructorArgumentValues.ValueHolder holder) {
    Object obj = holder.getValue();

    if (obj instanceof String) {
      String value = (String) obj;
      holder.setValue(decryptStringIfEncrypted(value));
    } else if (obj instanceof TypedStringValue) {
      TypedStringValue value = (TypedStringValue) obj;
      value.setValue(decryptStringIfEncrypted(value.getValue()));
    }
  }

  /**
   * @param value
   *          the ciphertext.
   * @return plain text of the cipher text.
   */
  private String decryptStringIfEncrypted(final String value) {
    String result = value;
    // An explicit <null/> value has no text to decrypt.
    if (value == null) {
      return result;
    }
    Matcher matcher = processorPattern.matcher(value);

    // The whole string must match, so a value with text around the bracketed part stays as it is.
    // The greedy group runs to the last ']': "TDS[a]b]" yields "a]b".
    if (matcher.matches()) {
      String encryptedVal = matcher.group(1);
      try {
        result = cipher.decrypt(encryptedVal);
      } catch (TripleDESCipherException e) {
        // The message names the cipher, not the value that failed to decrypt.
        throw new SFSpringConfigurationException(new StringBuffer()
            .append("Unable to decrypt using ").append(cipher).toString(), e);
      }
    }
    return result;
  }

}
