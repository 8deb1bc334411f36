/*
 * Runs Bean Validation constraints on one object or on each element of a list and joins the
 * violation messages into one text. Settings for prefix, groups and index label live in a
 * per-thread Builder that is created on first use. The fluent setters on the shared singleton
 * write to that builder, and the instance validate methods read it and then clear it, so a chain
 * like builder().prefix(p).group(g).validate(x) applies its settings to that call only. The static
 * defaultValidate methods read the same builder but throw ValidatorException with the text instead
 * of returning it, and they leave the builder in place.
 */
package com.github.garbelio.ratel.tools.validator.core;

import com.github.garbelio.ratel.tools.validator.exception.ValidatorException;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * POJO校验器
 */
public class RestrainValidator {

    /**
     * Holds the settings per thread, so the fluent setters and the validate calls must run on the
     * same thread to see each other.
     */
    private static final ThreadLocal<Builder> BUILDER_CONTAINER = new ThreadLocal<>();

    private static RestrainValidator restrainValidatorHelper = new RestrainValidator();

    private static Validator validator;

    private RestrainValidator() {
    }

    /**
     * Returns the shared singleton, because settings go to the calling thread's builder and not to
     * this object.
     */
    public static RestrainValidator builder() {
        return restrainValidatorHelper;
    }

    /**
     * 使用当前线程的配置进行验证，错误信息不返回
     *
     * @param t   对象
     * @param <T> 对象类型
     * @throws ValidatorException 校验不通过时，携带错误信息
     */
    public static <T> void defaultValidate(T t) {
        // The builder is not removed here, so settings made earlier on this thread carry over to
        // later calls.
        validate(t, getBuilder().getPrefix()).ifPresent(message -> {
            throw ValidatorException.of(message);
        });
    }

    private static <T> Optional<String> validate(T t, String prefix) {
        // A single object gets no index, so its messages are not wrapped in an index block.
        StringBuilder errorMessage = getErrorMessage(getBuilder(), t, null);
        if (Objects.isNull(errorMessage)) {
            return Optional.empty();
        }
        // The result is prefix, newline, then the messages, e.g. "错误：\nmust not be null；\n". A
        // blank prefix leaves a leading newline.
        errorMessage.insert(0, "\n");
        if (StringUtils.isNotBlank(prefix)) {
            errorMessage.insert(0, prefix);
        }
        return Optional.of(errorMessage.toString());
    }

    private static Builder getBuilder() {
        Builder builder = BUILDER_CONTAINER.get();
        if (Objects.isNull(builder)) {
            // Builder is an inner class, so it needs an enclosing instance.
            builder = restrainValidatorHelper.new Builder();
            BUILDER_CONTAINER.set(builder);
        }

        return builder;
    }

    private static <T> StringBuilder getErrorMessage(Builder builder, T t, Integer index) {
        Set<ConstraintViolation<T>> constraintViolations;
        // A null or empty group array falls back to validating the default group.
        if (ArrayUtils.isNotEmpty(builder.getGroup())) {
            constraintViolations = getValidator().validate(t, builder.getGroup());
        } else {
            constraintViolations = getValidator().validate(t);
        }
        if (CollectionUtils.isEmpty(constraintViolations)) {
            // Null rather than empty text marks a passing object, and callers test for it.
            return null;
        }

        StringBuilder errorMessage = new StringBuilder();
        boolean markIndex = Objects.nonNull(index);
        if (markIndex) {
            // The index is zero-based but shown one-based: index 0 with the default label gives
            // "序号-1：{".
            errorMessage.append(builder.getIndexDisplay()).append(index + 1).append("：{\n");
        }
        // Messages come out in the iteration order of the violation set.
        constraintViolations.forEach(cv -> {
            errorMessage.append(cv.getMessage()).append("；\n");
        });
        if (markIndex) {
            errorMessage.append("}\n");
        }

        return errorMessage;
    }

    private static Validator getValidator() {
        // The validator is built once from the default factory and is then reused by later calls.
        if (null != validator) {
            return validator;
        }
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        validator = factory.getValidator();

        return validator;
    }

    /**
     * 使用当前线程的配置进行验证，错误信息不返回
     *
     * @param tList 对象List集合
     * @param <T>   对象
     * @throws ValidatorException 集合为空或校验不通过时，携带错误信息
     */
    public static <T> void defaultValidate(List<T> tList) {
        validate(tList, getBuilder().getPrefix()).ifPresent(message -> {
            throw ValidatorException.of(message);
        });
    }

    private static <T> Optional<String> validate(List<T> tList, String prefix) {
        if (CollectionUtils.isEmpty(tList)) {
            // This is thrown rather than returned, so even the Optional-returning validate throws
            // on a null or empty list.
            throw ValidatorException.of("校验集合为空");
        }
        Builder builder = getBuilder();

        // The builder is read here on the calling thread, because stream worker threads would see
        // their own thread-local. Each element is labelled with its own position. The reduce keeps
        // list order.
        StringBuilder result = IntStream.range(0, tList.size()).parallel()
                .mapToObj(index -> {
                    return getErrorMessage(builder, tList.get(index), index);
                })
                .filter(Objects::nonNull).reduce(StringBuilder::append)
                .orElse(null);
        // The result is null when every element passed, since all of their null results were
        // filtered out.
        if (StringUtils.isBlank(result)) {
            return Optional.empty();
        }
        result.insert(0, "\n");
        if (StringUtils.isNotBlank(prefix)) {
            result.insert(0, prefix);
        }

        return Optional.of(result.toString());
    }

    /**
     * 将错误信息返回，根据存在差异化的使用场景使用
     *
     * @param t   对象
     * @param <T> T对象
     * @return 错误信息
     */
    public <T> Optional<String> validate(T t) {
        try {
            return validate(t, getBuilder().getPrefix());
        } finally {
            // The builder is cleared even when validation throws, so the next chain on this thread
            // starts from the defaults.
            BUILDER_CONTAINER.remove();
        }
    }

    /**
     * 将错误信息返回，根据存在差异化的使用场景使用
     *
     * @param tList 对象List集合
     * @param <T>   对象
     * @return 错误信息
     */
    public <T> Optional<String> validate(List<T> tList) {
        try {
            return validate(tList, getBuilder().getPrefix());
        } finally {
            BUILDER_CONTAINER.remove();
        }
    }

    /**
     * 默认错误信息前缀：错误：<p>
     * 无前缀
     *
     * @return RestrainValidator
     */
    public RestrainValidator noPrefix() {
        // A null prefix fails the not-blank check, so the text starts with just the newline.
        getBuilder().setPrefix(null);
        return restrainValidatorHelper;
    }

    /**
     * 默认错误信息前缀：错误：<p>
     * 自定义前缀
     *
     * @return RestrainValidator
     */
    public RestrainValidator prefix(String prefix) {
        getBuilder().setPrefix(prefix);
        return restrainValidatorHelper;
    }

    /**
     * 设置校验分组group
     *
     * @param clazz group
     * @return RestrainValidator
     */
    public RestrainValidator group(Class... clazz) {
        // Calling this with no classes stores an empty array, which validates the default group.
        getBuilder().setGroup(clazz);
        return restrainValidatorHelper;
    }

    /**
     * 设置集合的下标前缀
     *
     * @param indexDisplay 下标前缀
     * @return RestrainValidator
     */
    public RestrainValidator indexDisplay(String indexDisplay) {
        getBuilder().setIndexDisplay(indexDisplay);
        return restrainValidatorHelper;
    }

    /**
     * 构建器Builder
     */
    class Builder {

        /**
         * These defaults apply to each new builder, for example after every instance validate call
         * clears the old one.
         */
        private static final String DEFAULT_ERROR_MESSAGE_PREFIX = "错误：";

        private static final String DEFAULT_INDEX_DISPLAY = "序号-";

        String prefix = DEFAULT_ERROR_MESSAGE_PREFIX;

        String indexDisplay = DEFAULT_INDEX_DISPLAY;

        /**
         * Left null by default, which means the default group.
         */
        Class[] group;

        public String getPrefix() {
            return this.prefix;
        }

        public String getIndexDisplay() {
            return this.indexDisplay;
        }

        public Class[] getGroup() {
            return this.group;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setIndexDisplay(String indexDisplay) {
            this.indexDisplay = indexDisplay;
        }

        public void setGroup(Class[] group) {
            this.group = group;
        }

    }

}
